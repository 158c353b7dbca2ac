package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Leaves the literals of a predicate as they are.
 */
public class IdentityRewriter implements RewrittenPredicateDefinition {
    public static final IdentityRewriter INSTANCE=new IdentityRewriter();

    /**
     * Protected, so INSTANCE is the usual instance while subclasses stay possible.
     */
    protected IdentityRewriter() {
    }

    public Literal rewrite(Literal input) {
        return input;
    }
}
