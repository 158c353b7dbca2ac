package org.semanticweb.kaon2.api.owl.elements;

/**
 * The class of individuals related to the individual by the object property.
 */
public interface ObjectHasValue extends Description {

    public ObjectPropertyExpression getObjectProperty();

    /**
     * The one named individual that the property must reach.
     */
    public Individual getIndividual();

}
