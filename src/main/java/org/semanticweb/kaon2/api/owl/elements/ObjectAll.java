package org.semanticweb.kaon2.api.owl.elements;

/**
 * The class of individuals all of whose values along the object property lie in the description.
 */
public interface ObjectAll extends Description {

    public ObjectPropertyExpression getObjectProperty();

    /**
     * The filler; an individual with no values along the property satisfies the restriction too.
     */
    public Description getDescription();

}
