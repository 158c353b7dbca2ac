package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Moves the literals of a predicate that is derived by the rules to a predicate of its own; copy rules take the
 * stored tuples of the original predicate over to that predicate.
 */
public class UnrewrittenPredicate implements RewrittenPredicateDefinition {
    public final Predicate originalPredicate;
    public final Predicate rewrittenPredicate;

    /**
     * Only equality keeps its own predicate; every other predicate gets the prefixed predicate
     * from RewriterBase.withPrefix.
     */
    public UnrewrittenPredicate(Predicate originalPredicate) {
        this.originalPredicate=originalPredicate;
        // the equality the rules evaluate is PredicateRegistry.EQUALITY: the rewriter substitutes its body literals away
        if (PredicateRegistry.EQUALITY.equals(originalPredicate))
            this.rewrittenPredicate=PredicateRegistry.EQUALITY;
        else
            this.rewrittenPredicate=RewriterBase.withPrefix(originalPredicate);
    }

    /**
     * The input's predicate is not compared with originalPredicate, so any literal passed in comes
     * back carrying rewrittenPredicate.
     */
    public Literal rewrite(Literal input) {
        return input.replacePredicate(rewrittenPredicate);
    }
}
