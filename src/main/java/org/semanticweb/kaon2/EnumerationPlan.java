package org.semanticweb.kaon2;

/**
 * How a {@link ResultIterator} joins its input with one relation.
 */
public class EnumerationPlan {

    /** One entry for each column of the relation: a {@link ParameterReference} to a column of the input,
     * a constant term, or <code>null</code> for a column the relation binds. */
    protected final Object[] bindings;
    /** Pairs {input column, result column}. */
    protected final int[][] inputMapping;
    /** Pairs {relation column, result column}. */
    protected final int[][] outputMapping;
    /** Groups of relation columns that must hold the same value. */
    protected final int[][] strategy;

    public EnumerationPlan(Object[] bindings,int[][] inputMapping,int[][] outputMapping,int[][] strategy) {
        this.bindings=bindings;
        this.inputMapping=inputMapping;
        this.outputMapping=outputMapping;
        this.strategy=strategy;
    }

    public Object[] getBindings() {
        return bindings;
    }

    public int[][] getInputMapping() {
        return inputMapping;
    }

    public int[][] getOutputMapping() {
        return outputMapping;
    }

    public int[][] getStrategy() {
        return strategy;
    }
}
