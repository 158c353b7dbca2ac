package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Predicate;

public abstract class AbstractPredicateNode extends AbstractLiteralNode implements TupleFilter {

    /** Typical constructor. */
    public AbstractPredicateNode(Predicate predicate,AbstractNodeRegistry node,boolean negated) {
        super(predicate,node);
        this.negated=negated;
    }

    /**
     * Accessor method for the flag of the two extra columns (the ground disjunction a tuple depends on).
     *
     * @return <code>true</code> if this node is negated
     */
    public boolean isNegated() {
        return negated;
    }

    @Override
    public boolean hasExtraColumns() {
        return negated;
    }

    public boolean isFunctional() {
        return false;
    }

    /**
     * A tuple handed over by another relation is added to this one.
     */
    public void tupleAdded(Object[] tuple,int row) {
        matches(tuple);
    }

    protected final boolean negated;
    public static int counter=0;
    public static int loopState=0;
    public abstract void setColumns(int[] columns);
}
