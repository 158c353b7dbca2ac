package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States that the sub description is subsumed by the super description.
 */
public interface SubClassOf extends OWLAxiom {

    /**
     * Every member of the sub description is also a member of the super description.
     */
    public Description getSubDescription();

    public Description getSuperDescription();

}
