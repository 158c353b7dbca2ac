package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * The source of the tuples of one predicate.
 */
public interface PredicateMatch {

    public Predicate getPredicate();

    /**
     * An implementation may override this to report an arity other than that of its predicate.
     */
    public default int getArity() {
        return getPredicate().getArity();
    }

    /**
     * Rates evaluating the literal with the given arguments bound; a higher value is preferred.
     */
    public int estimateCost(Literal literal,boolean[] boundArguments) throws KAON2Exception;

}
