package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Casts the argument to an integer.
 */
public class IntCastEvaluator extends NumberConverter {

    /**
     * Performs an integer cast of the argument.
     * 
     * @param evaluators the evaluator from which the value is obtained
     */
    public IntCastEvaluator(ExpressionEvaluator... evaluators) throws KAON2Exception {
        super(IntCastEvaluator.class.getSimpleName(),evaluators);
    }

    @Override
    protected Number convert(Number number) {
        return Integer.valueOf(number.intValue());
    }

}
