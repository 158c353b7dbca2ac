package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * A fact that the source individual is related to the constant value by the data property.
 */
public interface DataPropertyMember extends OWLAxiom,Fact {

    public DataPropertyExpression getDataProperty();

    public Individual getSourceIndividual();

    /**
     * The target is a Constant, not an Individual, because a data property leads to data values.
     */
    public Constant getTargetValue();

}
