/*
 * Converts any numeric argument to a Long through the shared NumberConverter machinery,
 * registering under this class's simple name.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class LongCastEvaluator extends NumberConverter {

    public LongCastEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
        super(LongCastEvaluator.class.getSimpleName(),arguments);
    }

    @Override
    protected Number convert(Number argument) {
        // For standard types such as Double, longValue drops the fraction toward zero, e.g. 3.7
        // becomes 3 and -3.7 becomes -3.
        return Long.valueOf(argument.longValue());
    }

}
