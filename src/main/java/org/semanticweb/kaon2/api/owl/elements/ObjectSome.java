package org.semanticweb.kaon2.api.owl.elements;

/**
 * The class of individuals with some value along the object property in the description.
 */
public interface ObjectSome extends Description {

    public ObjectPropertyExpression getObjectProperty();

    /**
     * The filler; at least one value along the property must lie in it.
     */
    public Description getDescription();

}
