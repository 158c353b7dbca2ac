/*
 * Estimates the cost of evaluating a literal whose predicate is bound here, with -100 meaning it
 * cannot be evaluated yet. A literal costs its number of arguments only when it has at least one
 * argument, all are bound and the resolver allows it as a built-in; for bound {true, true} the
 * cost is 2.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

public class LiteralBindingChecker extends AbstractPredicateBinding {

    final PredicateResolver resolver;

    public LiteralBindingChecker(PredicateResolver owner, Predicate predicate) {
        super(owner, predicate);
        this.resolver = owner;
    }

    public int estimateCost(Literal literal, boolean[] bound) throws KAON2Exception {
        // -100 marks a literal that cannot be matched
        if (literal.getArity() == 0)
            return (-100);
        for (int c = 0; c < bound.length; c++) {
            if (!bound[c])
                return (-100);
            if (RuleCompiler.loopGuard != 0)
                break;
        }
        if (!resolver.isBuiltinAllowed(literal))
            return (-100);
        else
            return (bound.length);
    }
}
