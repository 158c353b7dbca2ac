package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

public abstract class AbstractPredicateNode implements Bound,TupleFilter {

    /** Typical constructor. */
    public AbstractPredicateNode(Predicate predicate,RuleCompilationContext node,boolean negated) {
        this.predicate=predicate;
        this.node=node;
        this.negated=negated;
    }

    /**
     * Accessor method for the predicate.
     *
     * @return the predicate
     */
    public Predicate getPredicate() {
        return predicate;
    }

    /**
     * Accessor method for the rule compilation context.
     *
     * @return the rule compilation context
     */
    public RuleCompilationContext getNode() {
        return node;
    }

    /**
     * Accessor method for the negation flag.
     *
     * @return <code>true</code> if this node is negated
     */
    public boolean isNegated() {
        return negated;
    }

    /**
     * @return the width of this predicate node
     */
    public int getWidth() {
        return predicate.getArity()+(negated ? 2 : 0);
    }

    public boolean isFunctional() {
        return false;
    }

    public int countSelected(Literal literal,boolean[] selected) {
        int count=0;
        for (int k=0;k<selected.length;k++)
            if (selected[k]) count++;
        return count;
    }


    protected final Predicate predicate;
    protected final RuleCompilationContext node;
    protected final boolean negated;
    public static int counter=0;
    public abstract void setColumns(int[] columns);
    public abstract void evaluate();
    public abstract int getType();
}
