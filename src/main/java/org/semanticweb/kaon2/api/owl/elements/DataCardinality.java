package org.semanticweb.kaon2.api.owl.elements;

/**
 * A cardinality restriction on a data property; getCardinalityType tells a minimum, a maximum
 * or an exact cardinality apart.
 */
public interface DataCardinality extends Description {

    public int getCardinalityType();

    /**
     * The bound itself. For example, 2 with a minimum type means at least 2 values.
     */
    public int getCardinality();

    public boolean isMinimumCardinality();

    public boolean isMaximumCardinality();

    public DataPropertyExpression getDataProperty();

    public DataRange getDataRange();

}
