package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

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

    /**
     * The arrays are stored as passed and the getters return them unchanged, so later changes by
     * the caller show through.
     */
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

    /**
     * Returns the groups of relation columns that must hold the same value: of each list of the columns
     * of one variable, those with more than one column; <code>null</code> if there are none.
     */
    public static int[][] repeatedColumns(Collection<List<Integer>> columnsOfVariables) {
        // Lists with one column constrain nothing and are skipped. For example,
        // [[0],[1,3],[2,4,5]] gives {{1,3},{2,4,5}}.
        List<int[]> groups=new ArrayList<int[]>();
        for (List<Integer> positions : columnsOfVariables)
            if (positions.size()>1) {
                int[] group=new int[positions.size()];
                for (int index=0;index<group.length;index++)
                    group[index]=positions.get(index).intValue();
                groups.add(group);
            }
        // Returns null rather than an empty array when no variable repeats, so callers must test
        // for null.
        return groups.isEmpty() ? null : groups.toArray(new int[groups.size()][]);
    }
}
