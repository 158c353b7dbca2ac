/*
 * Value object pairing an axiom with whether it is added or removed; lists of these go to
 * Ontology.applyChanges and to OntologyListener.ontologyUpdated.
 */
package org.semanticweb.kaon2.api;

import java.io.Serializable;

public class OntologyChangeEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    public static enum ChangeType {
        ADD,REMOVE
    }

    protected final Axiom m_axiom;
    protected final ChangeType m_changeType;

    public OntologyChangeEvent(Axiom axiom,ChangeType changeType) {
        m_axiom=axiom;
        m_changeType=changeType;
    }

    public Axiom getAxiom() {
        return m_axiom;
    }

    public ChangeType getChangeType() {
        return m_changeType;
    }

    public boolean equals(Object that) {
        if (this==that)
            return true;
        if (!(that instanceof OntologyChangeEvent))
            return false;
        OntologyChangeEvent thatEvent=(OntologyChangeEvent)that;
        return m_changeType==thatEvent.m_changeType && (m_axiom==thatEvent.m_axiom || (m_axiom!=null && m_axiom.equals(thatEvent.m_axiom)));
    }

    public int hashCode() {
        // Null-safe on both fields and consistent with equals: for an axiom hashing to 5, REMOVE
        // gives 5*7+2 = 37, and a null change type adds 0.
        return (m_axiom==null ? 0 : m_axiom.hashCode())*7+(m_changeType==null ? 0 : m_changeType.ordinal()+1);
    }

    public String toString() {
        return m_changeType+" "+m_axiom;
    }

}
