/*
 * Evaluates both argument expressions against the same tuple and returns a Boolean constant made
 * by the KAON2 factory that tells whether the two terms are equal.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * True if the two arguments evaluate to equal terms; the counterpart of {@link NotEqualEvaluator}.
 */
public class EqualEvaluator extends ExpressionEvaluatorBase {
    public EqualEvaluator(ExpressionEvaluator first,ExpressionEvaluator second) {
        super(first,second);
    }

    public EqualEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
        super(EqualEvaluator.class.getSimpleName(),arguments);
    }

    @Override
    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        Term first=this.left.evaluate(context,tuple);
        Term second=this.right.evaluate(context,tuple);
        // The identity test comes first, so two null results count as equal, and equals is never
        // called on a null. For example, null and null give true, and null with a constant gives
        // false.
        return KAON2Manager.factory().constant(Boolean.valueOf(first==second || (first!=null && first.equals(second))));
    }
}
