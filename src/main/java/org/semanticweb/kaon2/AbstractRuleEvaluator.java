package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A source of predicates whose tuples are computed rather than stored.
 */
public abstract class AbstractRuleEvaluator {

    /**
     * @return the node computing the tuples of the predicate, or <code>null</code>
     */
    public abstract QueryNode getEvaluator(Predicate predicate);

}
