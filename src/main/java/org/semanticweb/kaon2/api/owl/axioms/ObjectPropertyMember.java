package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * A fact that the source individual is related to the target individual by the object property.
 */
public interface ObjectPropertyMember extends OWLAxiom,Fact {

    public ObjectPropertyExpression getObjectProperty();

    /**
     * Direction matters, because the property leads from the source individual to the target
     * individual.
     */
    public Individual getSourceIndividual();

    public Individual getTargetIndividual();

}
