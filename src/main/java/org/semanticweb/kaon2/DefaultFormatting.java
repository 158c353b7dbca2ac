package org.semanticweb.kaon2;

import java.util.Collections;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.formatting.FormattingElementCursor;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;

/**
 * The formatting of an ontology whose source formatting is not kept: it knows the name of the format and the
 * namespace prefixes, but no text of any axiom. Every axiom of the data store is non-preserved, and a format
 * handler prints each of them anew.
 */
public class DefaultFormatting implements OntologyFormatting {
    protected final DataStore m_dataStore;
    protected final String m_formatName;
    protected final Namespaces m_namespaces;

    public DefaultFormatting(DataStore dataStore,String formatName) {
        m_dataStore=dataStore;
        m_formatName=formatName;
        m_namespaces=new Namespaces();
    }

    public String getFormatName() {
        return m_formatName;
    }

    public boolean formattingPreservationEnabled() {
        // Nothing is preserved, so format handlers must print every axiom from the model.
        return false;
    }

    public boolean canPreserveFormattingForAxiom(Axiom axiom) {
        return false;
    }

    public synchronized Namespaces getNamespaces() {
        // Same lock as registerNamespacePrefix, so a caller never sees a half-applied change.
        return Namespaces.getImmutable(m_namespaces);
    }

    public synchronized void registerNamespacePrefix(String prefix,String uri) {
        // A null URI removes the prefix instead of mapping it.
        if (uri==null)
            m_namespaces.unregisterPrefix(prefix);
        else
            m_namespaces.registerPrefix(prefix,uri);
    }

    public String getAxiomText(Axiom axiom) {
        return null;
    }

    public void setAxiomText(Axiom axiom,String text) throws KAON2Exception {
        // No axiom text is kept, so every text or whitespace edit fails; the message names the
        // axiom.
        throw new KAON2Exception(String.valueOf(axiom));
    }

    public void addWhitespaceBefore(Axiom axiom,String whitespace) throws KAON2Exception {
        throw new KAON2Exception(String.valueOf(axiom));
    }

    public void addWhitespaceAfter(Axiom axiom,String whitespace) throws KAON2Exception {
        throw new KAON2Exception(String.valueOf(axiom));
    }

    public void deleteWhitespaceBefore(Axiom axiom) throws KAON2Exception {
        throw new KAON2Exception(String.valueOf(axiom));
    }

    public void deleteWhitespaceAfter(Axiom axiom) throws KAON2Exception {
        throw new KAON2Exception(String.valueOf(axiom));
    }

    /**
     * No text is kept, so the cursor over the preserved axioms has no elements.
     */
    public FormattingElementCursor createPreservedAxiomsCursor() throws KAON2Exception {
        // The empty list makes this cursor yield nothing.
        return new NonPreservedAxiomsCursor(m_dataStore,Collections.<Axiom>emptyList());
    }

    public FormattingElementCursor createNonPreservedAxiomsCursor() throws KAON2Exception {
        return new NonPreservedAxiomsCursor(m_dataStore);
    }

    /**
     * No text is kept, so there is nothing to forget.
     */
    public void clear() {
    }

}
