/*
 * Subtracts the second of two numeric arguments from the first, with one compute method for each
 * numeric type, each subtracting in the type it names.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Subtracts the second argument from the first.
 */
public class SubtractEvaluator extends NumericEvaluator {

    public SubtractEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
        super(arguments);
        // Checks this.arguments, the array the superclass keeps, so exactly two arguments are
        // required.
        if (this.arguments.length!=2)
            throw new KAON2Exception(getClass().getSimpleName()+" takes two arguments.");
    }

    @Override
    protected byte computeByte(Number[] numbers) {
        // Java subtracts bytes as ints, and the cast wraps the result back: -128 - 1 gives 127.
        return (byte)(numbers[0].byteValue()-numbers[1].byteValue());
    }

    @Override
    protected short computeShort(Number[] numbers) {
        return (short)(numbers[0].shortValue()-numbers[1].shortValue());
    }

    @Override
    protected int computeInt(Number[] numbers) {
        // Overflow wraps without an exception: Integer.MIN_VALUE - 1 gives Integer.MAX_VALUE.
        return (numbers[0].intValue()-numbers[1].intValue());
    }

    @Override
    protected long computeLong(Number[] numbers) {
        return (numbers[0].longValue()-numbers[1].longValue());
    }

    @Override
    protected float computeFloat(Number[] numbers) {
        return (numbers[0].floatValue()-numbers[1].floatValue());
    }

    @Override
    protected double computeDouble(Number[] numbers) {
        return (numbers[0].doubleValue()-numbers[1].doubleValue());
    }

    @Override
    protected BigInteger computeBigInteger(Number[] numbers) throws KAON2Exception {
        // BigInteger subtraction is exact and cannot overflow.
        return toBigInteger(numbers[0]).subtract(toBigInteger(numbers[1]));
    }

    @Override
    protected BigDecimal computeBigDecimal(Number[] numbers) throws KAON2Exception {
        return toBigDecimal(numbers[0]).subtract(toBigDecimal(numbers[1]));
    }
}
