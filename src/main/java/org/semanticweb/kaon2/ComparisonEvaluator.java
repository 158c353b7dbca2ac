/*
 * Evaluates both argument expressions for a tuple, unwraps their constant values and chooses how
 * to compare them by type. A null on either side gives false, and two numbers are promoted to one
 * common type and passed to the matching per-type compare. Two strings use the string compare, and
 * any other mix throws. Subclasses supply only the nine compare methods, which fix the actual
 * relation, and the outcome is returned as a boolean constant term.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Base of the order comparisons. Two numbers are promoted to their common type (as in
 * {@link NumericEvaluator}) and compared by the per-type method of that type; two strings are
 * compared lexicographically. The result is a boolean constant; it is false if a value is null.
 */
public abstract class ComparisonEvaluator extends ExpressionEvaluatorBase {
    public ComparisonEvaluator(ExpressionEvaluator left,ExpressionEvaluator right) {
        super(left,right);
    }

    public ComparisonEvaluator(String name,ExpressionEvaluator... arguments) throws KAON2Exception {
        super("comparison",name,arguments);
    }

    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        // Both sides are evaluated before any check, so an exception from either argument
        // propagates before the null test is reached.
        Object first=ExpressionParser.constantValue(left.evaluate(context,tuple));
        Object second=ExpressionParser.constantValue(right.evaluate(context,tuple));
        boolean result;
        // A missing value makes the comparison false without an error; only values of incompatible
        // kinds throw.
        if (first==null || second==null)
            result=false;
        else if (first instanceof Number && second instanceof Number) {
            Number a=(Number)first;
            Number b=(Number)second;
            // Both numbers are read at the promoted type. When promotion gives DOUBLE, for
            // instance, an Integer 3 and a Double 2.5 are compared as 3.0 and 2.5.
            switch (NumericEvaluator.promote(NumericEvaluator.typeOf(a),NumericEvaluator.typeOf(b))) {
                case NumericEvaluator.BYTE:
                    result=compare(a.byteValue(),b.byteValue());
                    break;
                case NumericEvaluator.SHORT:
                    result=compare(a.shortValue(),b.shortValue());
                    break;
                case NumericEvaluator.INT:
                    result=compare(a.intValue(),b.intValue());
                    break;
                case NumericEvaluator.LONG:
                    result=compare(a.longValue(),b.longValue());
                    break;
                case NumericEvaluator.FLOAT:
                    result=compare(a.floatValue(),b.floatValue());
                    break;
                case NumericEvaluator.DOUBLE:
                    result=compare(a.doubleValue(),b.doubleValue());
                    break;
                case NumericEvaluator.BIG_INTEGER:
                    result=compare(NumericEvaluator.toBigInteger(a),NumericEvaluator.toBigInteger(b));
                    break;
                // Every type code not listed above falls back to comparing both values as
                // BigDecimal.
                default:
                    result=compare(NumericEvaluator.toBigDecimal(a),NumericEvaluator.toBigDecimal(b));
                    break;
            }
        }
        else if (first instanceof String && second instanceof String)
            result=compare((String)first,(String)second);
        else
            throw new KAON2Exception("Values "+first+" and "+second+" cannot be compared.");
        // The outcome is turned into a constant through the API factory, so callers receive a term
        // rather than a Java boolean.
        return KAON2Manager.factory().constant(Boolean.valueOf(result));
    }

    /**
     * Each overload decides the relation for one type. All nine must express the same relation, so
     * that the result does not depend on which type promotion picks.
     */
    protected abstract boolean compare(String first,String second);
    protected abstract boolean compare(byte first,byte second);
    protected abstract boolean compare(short first,short second);
    protected abstract boolean compare(int first,int second);
    protected abstract boolean compare(long first,long second);
    protected abstract boolean compare(float first,float second);
    protected abstract boolean compare(double first,double second);
    protected abstract boolean compare(BigInteger first,BigInteger second);
    protected abstract boolean compare(BigDecimal first,BigDecimal second);
}
