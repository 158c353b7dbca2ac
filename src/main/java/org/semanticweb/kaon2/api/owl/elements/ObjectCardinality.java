package org.semanticweb.kaon2.api.owl.elements;

/**
 * A cardinality restriction on an object property; getCardinalityType tells a minimum, a
 * maximum or an exact cardinality apart.
 */
public interface ObjectCardinality extends Description {

    public int getCardinalityType();

    /**
     * Together with the type, this is at least, at most or exactly this many values.
     */
    public int getCardinality();

    public boolean isMinimumCardinality();

    public boolean isMaximumCardinality();

    public ObjectPropertyExpression getObjectProperty();

    /**
     * The description the counted values must belong to.
     */
    public Description getDescription();

}
