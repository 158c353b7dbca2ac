package org.semanticweb.kaon2;

/**
 * The join of two predicate types: <code>TABLE[a.ordinal()][b.ordinal()]</code> is the type of a predicate that has
 * both type <code>a</code> and type <code>b</code>.
 */
public final class PredicateTypeJoin {
    /**
     * With only DEFAULT the table is 1 by 1; each new type needs a new row and column.
     */
    public static final PredicateType[][] TABLE={
        { PredicateType.DEFAULT }
    };

    private PredicateTypeJoin() {
    }
}
