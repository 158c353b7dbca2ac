/*
 * Runs each argument evaluator on the same context and tuple, unwraps its result with
 * ExpressionParser, and answers with a boolean constant.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The disjunction of boolean arguments, evaluated from left to right until one is true.
 */
public class OrEvaluator extends CompositeExpressionEvaluator {
    public OrEvaluator(ExpressionEvaluator... arguments) {
        super(arguments);
    }

    @Override
    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        // An argument that is not boolean raises an exception only when no earlier argument was
        // true, since the loop returns at the first true one. For example, with (false, true, 5),
        // the 5 is never evaluated.
        for (int i=0;i<this.evaluators.length;i++) {
            Object value=ExpressionParser.constantValue(this.evaluators[i].evaluate(context,tuple));
            if (value instanceof Boolean) {
                if (Boolean.TRUE.equals(value))
                    return KAON2Manager.factory().constant(Boolean.TRUE);
            } else
                throw new KAON2Exception("Argument "+i+" of a disjunction is not a boolean: "+value);
        }
        // Also reached with zero arguments, so an empty disjunction yields false.
        return KAON2Manager.factory().constant(Boolean.FALSE);
    }
}
