package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Tells how the literals of one predicate are rewritten before the rules are evaluated.
 */
public interface RewrittenPredicateDefinition {

    /**
     * @return the literal that replaces the given one; its polarity and arguments are kept
     */
    public Literal rewrite(Literal input) throws KAON2Exception;

}
