/*
 * Sums its argument values left to right, with one method per numeric type. The computation in
 * each method starts from numbers[0], so at least one number is required; an empty array throws
 * ArrayIndexOutOfBoundsException.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Adds its arguments.
 */
public class AddEvaluator extends NumericEvaluator {

    public AddEvaluator(ExpressionEvaluator... arguments) {
        super(arguments);
    }

    /**
     * The cast after each addition keeps the sum in byte range with wraparound, so 100+100 gives
     * -56.
     */
    @Override
    protected byte computeByte(Number[] numbers) {
        byte result=numbers[0].byteValue();
        for (int index=1;index<numbers.length;index++)
            result=(byte)(result+numbers[index].byteValue());
        return result;
    }

    /**
     * The same as the byte case: each partial sum is cast back to short and wraps past 32767.
     */
    @Override
    protected short computeShort(Number[] numbers) {
        short result=numbers[0].shortValue();
        for (int index=1;index<numbers.length;index++)
            result=(short)(result+numbers[index].shortValue());
        return result;
    }

    /**
     * Java int addition wraps silently on overflow, so Integer.MAX_VALUE+1 gives
     * Integer.MIN_VALUE.
     */
    @Override
    protected int computeInt(Number[] numbers) {
        int result=numbers[0].intValue();
        for (int index=1;index<numbers.length;index++)
            result=(result+numbers[index].intValue());
        return result;
    }

    @Override
    protected long computeLong(Number[] numbers) {
        long result=numbers[0].longValue();
        for (int index=1;index<numbers.length;index++)
            result=(result+numbers[index].longValue());
        return result;
    }

    /**
     * Each partial sum is rounded to float, so the order of the arguments can change the last bits
     * of the result.
     */
    @Override
    protected float computeFloat(Number[] numbers) {
        float result=numbers[0].floatValue();
        for (int index=1;index<numbers.length;index++)
            result=(result+numbers[index].floatValue());
        return result;
    }

    @Override
    protected double computeDouble(Number[] numbers) {
        double result=numbers[0].doubleValue();
        for (int index=1;index<numbers.length;index++)
            result=(result+numbers[index].doubleValue());
        return result;
    }

    /**
     * Exact, with no overflow; converting an argument with toBigInteger may throw KAON2Exception,
     * which ends the sum.
     */
    @Override
    protected BigInteger computeBigInteger(Number[] numbers) throws KAON2Exception {
        BigInteger result=toBigInteger(numbers[0]);
        for (int index=1;index<numbers.length;index++)
            result=result.add(toBigInteger(numbers[index]));
        return result;
    }

    /**
     * Exact decimal sum; the scale of the result is the largest scale of the arguments, so
     * 1.5+2.25 gives 3.75.
     */
    @Override
    protected BigDecimal computeBigDecimal(Number[] numbers) throws KAON2Exception {
        BigDecimal result=toBigDecimal(numbers[0]);
        for (int index=1;index<numbers.length;index++)
            result=result.add(toBigDecimal(numbers[index]));
        return result;
    }
}
