package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * A fact that the individual is a member of the description.
 */
public interface ClassMember extends OWLAxiom,Fact {

    /**
     * This may be any description, such as a DataAll restriction, not only a named class.
     */
    public Description getDescription();

    public Individual getIndividual();

}
