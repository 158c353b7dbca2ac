/*
 * Evaluates its single argument and returns the logical negation of it as a boolean constant term.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * The negation of a boolean argument.
 */
public class NotEvaluator extends UnaryExpressionEvaluator {
    public NotEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
        super(NotEvaluator.class.getSimpleName(),arguments);
    }

    @Override
    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        // The argument's term is turned into a Java value by ExpressionParser.constantValue.
        // Anything other than a Boolean, for example a number, ends evaluation with a
        // KAON2Exception instead of a result.
        Object value=ExpressionParser.constantValue(this.argument.evaluate(context,tuple));
        if (!(value instanceof Boolean))
            throw new KAON2Exception("The argument of a negation is not a boolean: "+value);
        return KAON2Manager.factory().constant(Boolean.valueOf(!((Boolean)value).booleanValue()));
    }
}
