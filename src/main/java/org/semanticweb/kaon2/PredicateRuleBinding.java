package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Rewrites literals into literals of the stored predicate,
 * keeping their polarity and arguments.
 */
public class PredicateRuleBinding implements RewrittenPredicateDefinition {
    protected final Predicate predicate;

    protected final RuleCompilationContext resolver;

    public PredicateRuleBinding(Predicate predicate, RuleCompilationContext resolver) {
        this.predicate=predicate;
        this.resolver=resolver;
    }

    public Literal rewrite(Literal input) throws KAON2Exception {
        return RuleRewriter2.createLiteral(input.isPositive(),predicate,input.getArguments(),resolver);
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
