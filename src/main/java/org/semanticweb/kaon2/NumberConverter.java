/*
 * Turns the value of its one argument into a number, hands it to the subclass's convert and
 * returns the result as a constant term. Number values pass through as they are. Strings are
 * trimmed and parsed as a BigDecimal. Any other value is refused with a KAON2Exception.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Base of the casts of one value to a number type. The value is a number or the lexical form of one.
 */
public abstract class NumberConverter extends UnaryExpressionEvaluator {

    public NumberConverter(String name,ExpressionEvaluator... arguments) throws KAON2Exception {
        super(name,arguments);
    }

    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        // The argument is evaluated against the same context and tuple, and the resulting term is
        // reduced to its plain Java value.
        Object value=ExpressionParser.constantValue(argument.evaluate(context,tuple));
        Number number;
        if (value instanceof Number)
            number=(Number)value;
        else if (value instanceof String) {
            try {
                // Trimming lets " 42 " parse. The BigDecimal keeps every digit, so any rounding
                // happens in convert alone.
                number=new BigDecimal(((String)value).trim());
            }
            catch (NumberFormatException error) {
                // The parse failure is kept as the cause, so callers see one exception type for
                // all bad input.
                throw new KAON2Exception("Not a number: "+value,error);
            }
        }
        else
            throw new KAON2Exception("Cannot cast to a number: "+value);
        return KAON2Manager.factory().constant(convert(number));
    }

    /**
     * Receives either the argument's own Number or a BigDecimal parsed from text, so it must
     * handle any Number subclass.
     */
    protected abstract Number convert(Number number);
}
