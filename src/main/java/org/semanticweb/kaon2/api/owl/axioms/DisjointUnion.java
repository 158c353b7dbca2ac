/*
 * OWL axiom relating one OWLClass to a set of Description objects held apart from that class.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

public interface DisjointUnion extends OWLAxiom {

    public OWLClass getOWLClass();

    public Set<Description> getDescriptions();
    
}
