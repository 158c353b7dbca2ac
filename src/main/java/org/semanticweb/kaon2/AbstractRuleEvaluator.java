package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * A source of predicates whose tuples are computed rather than stored: a resolver whose nodes compute the tuples.
 */
public abstract class AbstractRuleEvaluator extends AbstractResolver {

    /**
     * @return 1 if a node of this evaluator computes the tuples of the literal's predicate, -1 otherwise
     */
    public int estimateCost(Literal literal) {
        // The estimate ignores which arguments are bound; it only says whether a node exists.
        return getResolver(literal.getPredicate())==null ? -1 : 1;
    }

}
