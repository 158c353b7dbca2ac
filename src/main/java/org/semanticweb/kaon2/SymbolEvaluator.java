/*
 * Serves a predicate tied to one Skolem function: each tuple pairs an individual x, in the first
 * argument, with the SkolemTerm for that function applied to x, in the last. The cursor builds its
 * tuples in open, either from the bound first or last argument or by scanning the individuals of
 * the owner's store, and buffers them in a TupleBuffer that the row methods then walk. The cursor
 * reads bound values from the array that getBindings returns, so callers store them there before
 * open.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * A Skolem predicate: its tuples are (x, f(x)) for the individuals x, where f(x) is the Skolem term of the
 * predicate's Skolem function applied to x. A predicate whose URI names no Skolem function has no tuples.
 */
public class SymbolEvaluator implements QueryNode {

    final RuleEvaluator2 owner;
    protected final PredicateSymbol predicate;
    protected final int skolemIndex;

    public SymbolEvaluator(RuleEvaluator2 owner,PredicateSymbol predicate) {
        this.owner=owner;
        this.predicate=predicate;
        // Stays -1 when the predicate names no Skolem function, and addTuple then drops every
        // tuple.
        this.skolemIndex=RuleEvaluator2.skolemIndexOf(predicate);
    }

    public Predicate getPredicate() {
        return predicate;
    }

    /**
     * Any bound argument gives a cost equal to the arity, because at most one tuple can match;
     * with nothing bound the cost is 0, even though open then scans every individual.
     */
    public int estimateCost(Literal literal,boolean[] boundArguments) {
        for (int index=0;index<boundArguments.length;index++)
            if (boundArguments[index])
                return boundArguments.length;
        return 0;
    }

    public BindingIterator createNode(RuleVisitor visitor,BindingContext bindingContext,boolean[] evaluated,int[][] index) throws KAON2Exception {
        // A null evaluated array becomes an all-false array of the predicate's arity, so every
        // argument counts as unbound.
        return new SymbolCursor(bindingContext,evaluated==null ? new boolean[predicate.getArity()] : evaluated);
    }

    /**
     * The cursor over the tuples; the first argument is the individual, the last one the Skolem term.
     */
    protected class SymbolCursor implements BindingIterator {
        protected final BindingContext bindingContext;
        protected final boolean[] bound;
        protected final Object[] bindings;
        protected final TupleBuffer tuples;

        protected SymbolCursor(BindingContext bindingContext,boolean[] bound) {
            this.bindingContext=bindingContext;
            this.bound=bound;
            this.bindings=new Object[bound.length];
            this.tuples=new TupleBuffer(bound.length);
        }

        public QueryNode getOwner() {
            return SymbolEvaluator.this;
        }

        public Object[] getBindings() {
            return bindings;
        }

        public void open() throws KAON2Exception {
            tuples.clear();
            int last=bound.length-1;
            // A predicate of arity below 2 has no tuples, since the individual and the Skolem term
            // need separate positions.
            if (last>=1) {
                if (bound[0])
                    addTuple(bindings[0]);
                else if (bound[last]) {
                    // Only a SkolemTerm of this predicate's function can be the last argument; for
                    // example, with skolemIndex 3 a bound SkolemTerm(3, a) yields the tuple (a,
                    // SkolemTerm(3, a)), while SkolemTerm(4, a) yields nothing.
                    if (bindings[last] instanceof SkolemTerm && ((SkolemTerm)bindings[last]).index==skolemIndex)
                        addTuple(((SkolemTerm)bindings[last]).individual);
                }
                else {
                    // The owner is evaluated first so that its store holds the individuals before
                    // the scan reads column 0 of each row.
                    owner.evaluate(bindingContext);
                    RangeCursor individuals=owner.store.openCursor();
                    individuals.open();
                    while (!individuals.isAfterLast()) {
                        addTuple(individuals.getRow()[0]);
                        individuals.next();
                    }
                }
            }
            tuples.open();
        }

        protected void addTuple(Object individual) {
            if (!(individual instanceof Individual) || skolemIndex==-1)
                return;
            // Positions between the first and the last stay null.
            Object[] tuple=new Object[bound.length];
            tuple[0]=individual;
            tuple[bound.length-1]=new SkolemTerm(skolemIndex,(Individual)individual);
            // Bound positions are checked again here, so a tuple is kept only when it agrees with
            // every bound value.
            for (int index=0;index<bound.length;index++)
                if (bound[index] && !PredicateRule.sameValue(bindings[index],tuple[index]))
                    return;
            tuples.add(tuple);
        }

        public boolean isAfterLast() {
            return tuples.isAfterLast();
        }

        public Object[] getRow() {
            return tuples.getRow();
        }

        public void next() {
            tuples.next();
        }

        public void close() {
            tuples.close();
        }
    }
}
