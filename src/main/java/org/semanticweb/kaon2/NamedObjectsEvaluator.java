/*
 * The query node for the named-objects predicate: it reports that predicate, estimates the cost of
 * a literal over it, and answers it with a TupleCursor over this node.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * The named-objects predicate: it holds for the individuals, not for Skolem terms.
 */
public class NamedObjectsEvaluator implements QueryNode {

    final RuleEvaluator2 outer;
    protected final Predicate predicate;

    public NamedObjectsEvaluator(RuleEvaluator2 outer) {
        this.outer=outer;
        this.predicate=KAON2Manager.factory().namedObjects();
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public int estimateCost(Literal literal,boolean[] boundArguments) {
        // Only whether the single argument is bound counts: 1 if it is, 0 if not.
        return boundArguments[0] ? 1 : 0;
    }

    public BindingIterator createNode(RuleVisitor visitor,BindingContext bindingContext,boolean[] evaluated,int[][] index) throws KAON2Exception {
        // The cursor gets this node, the binding context and the evaluated flags.
        return new TupleCursor(this,bindingContext,evaluated);
    }
}
