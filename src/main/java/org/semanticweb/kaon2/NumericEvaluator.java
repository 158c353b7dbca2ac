/*
 * Evaluates every argument, checks that each value is a Number, and folds the type codes with
 * promote to find the single type the whole computation uses. It then dispatches to the abstract
 * compute method for that type and wraps the result as a constant term. Subclasses supply only the
 * per-type arithmetic. They can use toBigInteger and toBigDecimal to widen mixed arguments, and
 * those helpers report non-integral or non-finite inputs as KAON2Exception.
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
 * Base of the numeric functions. The values of all arguments must be numbers; they are promoted to
 * the widest type among them (byte, short, int, long, float, double; a BigInteger stays integral
 * unless a floating-point value is present, in which case, as with a BigDecimal, the computation is
 * done on BigDecimal values), and the per-type method of that type computes the result.
 */
public abstract class NumericEvaluator extends ExpressionEvaluator {
    /**
     * The codes are ordered from narrowest to widest, so Math.max picks the wider of two types.
     * The one exception is a BigInteger mixed with a float or double, which promote handles
     * separately.
     */
    protected static final int BYTE=0;
    protected static final int SHORT=1;
    protected static final int INT=2;
    protected static final int LONG=3;
    protected static final int FLOAT=4;
    protected static final int DOUBLE=5;
    protected static final int BIG_INTEGER=6;
    protected static final int BIG_DECIMAL=7;

    protected final ExpressionEvaluator[] arguments;

    public NumericEvaluator(ExpressionEvaluator... arguments) {
        this.arguments=arguments;
    }

    public int getNumberOfArguments() {
        return arguments.length;
    }

    public ExpressionEvaluator getArgument(int index) {
        return arguments[index];
    }

    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        // A call with no arguments is rejected up front, so the compute methods always receive at
        // least one number.
        if (arguments.length==0)
            throw new KAON2Exception("A numeric function needs at least one argument.");
        Number[] numbers=new Number[arguments.length];
        // Starting from BYTE, the narrowest code, lets the first argument's own type win. For
        // example, a single Integer argument gives max(0, 2) = INT.
        int type=BYTE;
        for (int index=0;index<arguments.length;index++) {
            Object value=ExpressionParser.constantValue(arguments[index].evaluate(context,tuple));
            if (!(value instanceof Number))
                throw new KAON2Exception("Argument "+index+" of a numeric function is not a number: "+value);
            numbers[index]=(Number)value;
            // The type widens as each argument arrives. For Integer, Float and BigInteger: INT,
            // then FLOAT, then BIG_DECIMAL, because BigInteger meets a float. Once BIG_DECIMAL is
            // reached, max keeps it there.
            type=promote(type,typeOf(numbers[index]));
        }
        Number result;
        try {
            switch (type) {
                case BYTE:
                    result=Byte.valueOf(computeByte(numbers));
                    break;
                case SHORT:
                    result=Short.valueOf(computeShort(numbers));
                    break;
                case INT:
                    result=Integer.valueOf(computeInt(numbers));
                    break;
                case LONG:
                    result=Long.valueOf(computeLong(numbers));
                    break;
                case FLOAT:
                    result=Float.valueOf(computeFloat(numbers));
                    break;
                case DOUBLE:
                    result=Double.valueOf(computeDouble(numbers));
                    break;
                case BIG_INTEGER:
                    result=computeBigInteger(numbers);
                    break;
                default:
                    result=computeBigDecimal(numbers);
                    break;
            }
        }
        catch (ArithmeticException error) {
            // An ArithmeticException raised by a compute method becomes a KAON2Exception with the
            // same message, so callers deal with only one exception type.
            throw new KAON2Exception(error.getMessage(),error);
        }
        return KAON2Manager.factory().constant(result);
    }

    /**
     * Returns the type code of a number.
     */
    protected static int typeOf(Number number) throws KAON2Exception {
        if (number instanceof Byte)
            return BYTE;
        else if (number instanceof Short)
            return SHORT;
        else if (number instanceof Integer)
            return INT;
        else if (number instanceof Long)
            return LONG;
        else if (number instanceof Float)
            return FLOAT;
        else if (number instanceof Double)
            return DOUBLE;
        else if (number instanceof BigInteger)
            return BIG_INTEGER;
        else if (number instanceof BigDecimal)
            return BIG_DECIMAL;
        else
            throw new KAON2Exception("Unsupported number type: "+number.getClass().getName());
    }

    /**
     * Returns the type to which values of two types are promoted.
     */
    protected static int promote(int first,int second) {
        // BigInteger has the higher code, but plain max would drop the fraction of a float or
        // double. This branch moves such pairs to BIG_DECIMAL: BIG_INTEGER with DOUBLE gives 7,
        // while BIG_INTEGER with LONG gives max = 6.
        if (first==BIG_INTEGER && (second==FLOAT || second==DOUBLE) || second==BIG_INTEGER && (first==FLOAT || first==DOUBLE))
            return BIG_DECIMAL;
        return Math.max(first,second);
    }

    protected static BigInteger toBigInteger(Number number) throws KAON2Exception {
        if (number instanceof BigInteger)
            return (BigInteger)number;
        else if (number instanceof Byte || number instanceof Short || number instanceof Integer || number instanceof Long)
            return BigInteger.valueOf(number.longValue());
        else {
            // A float, double or BigDecimal is accepted only if it has no fractional part. For
            // example, 3.0 gives 3, but 2.5 makes toBigIntegerExact throw, and that is reported as
            // "Not an integer".
            try {
                return toBigDecimal(number).toBigIntegerExact();
            }
            catch (ArithmeticException error) {
                throw new KAON2Exception("Not an integer: "+number,error);
            }
        }
    }

    protected static BigDecimal toBigDecimal(Number number) throws KAON2Exception {
        if (number instanceof BigDecimal)
            return (BigDecimal)number;
        else if (number instanceof BigInteger)
            return new BigDecimal((BigInteger)number);
        else if (number instanceof Byte || number instanceof Short || number instanceof Integer || number instanceof Long)
            return BigDecimal.valueOf(number.longValue());
        else {
            try {
                // Going through toString keeps the short decimal form of a float or double: 0.1
                // becomes 0.1, not its exact binary expansion. NaN and infinities give text that
                // BigDecimal rejects, which is reported as "Not a finite number".
                return new BigDecimal(number.toString());
            }
            catch (NumberFormatException error) {
                throw new KAON2Exception("Not a finite number: "+number,error);
            }
        }
    }

    protected abstract byte computeByte(Number[] numbers);
    protected abstract short computeShort(Number[] numbers);
    protected abstract int computeInt(Number[] numbers);
    protected abstract long computeLong(Number[] numbers);
    protected abstract float computeFloat(Number[] numbers);
    protected abstract double computeDouble(Number[] numbers);
    protected abstract BigInteger computeBigInteger(Number[] numbers) throws KAON2Exception;
    protected abstract BigDecimal computeBigDecimal(Number[] numbers) throws KAON2Exception;
}
