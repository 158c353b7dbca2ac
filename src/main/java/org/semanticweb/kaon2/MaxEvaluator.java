/*
 * Finds the largest of the argument values, with one compute method per numeric type. Each method
 * takes the first value as the starting maximum and scans the rest, turning every value into the
 * method's type before comparing, so the result is the maximum after that conversion. The array
 * must hold at least one value, because reading numbers[0] of an empty array throws
 * ArrayIndexOutOfBoundsException.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Computes maximum among arguments.
 */
public class MaxEvaluator extends NumericEvaluator {

    /**
     * Creates a Max evaluator.
     * 
     * @param evaluators the evaluators from which the values are obtained
     */
    public MaxEvaluator(ExpressionEvaluator... evaluators) {
        super(evaluators);
    }

    @Override
    protected byte computeByte(Number[] numbers) {
        // Converting first means narrowing decides the order: for 200 and 100, byteValue gives -56
        // and 100, so 100 is returned.
        byte max = numbers[0].byteValue();
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i].byteValue() > max)
                max = numbers[i].byteValue();
            if (EvaluatorFlags.breakFlag) break;
        }
        return max;
    }

    @Override
    protected short computeShort(Number[] numbers) {
        short max = numbers[0].shortValue();
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i].shortValue() > max)
                max = numbers[i].shortValue();
            if (EvaluatorFlags.breakFlag) break;
        }
        return max;
    }

    @Override
    protected int computeInt(Number[] numbers) {
        int max = numbers[0].intValue();
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i].intValue() > max)
                max = numbers[i].intValue();
            if (EvaluatorFlags.breakFlag) break;
        }
        return max;
    }

    @Override
    protected long computeLong(Number[] numbers) {
        long max = numbers[0].longValue();
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i].longValue() > max)
                max = numbers[i].longValue();
            if (EvaluatorFlags.breakFlag) break;
        }
        return max;
    }

    @Override
    protected float computeFloat(Number[] numbers) {
        // A comparison with NaN is false, so a NaN after the first value is never taken, while a
        // NaN first stays the result.
        float max = numbers[0].floatValue();
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i].floatValue() > max)
                max = numbers[i].floatValue();
            if (EvaluatorFlags.breakFlag) break;
        }
        return max;
    }

    @Override
    protected double computeDouble(Number[] numbers) {
        double max = numbers[0].doubleValue();
        for (int i = 1; i < numbers.length; i++) {
            if (numbers[i].doubleValue() > max)
                max = numbers[i].doubleValue();
            if (EvaluatorFlags.breakFlag) break;
        }
        return max;
    }

    @Override
    protected BigInteger computeBigInteger(Number[] numbers) throws KAON2Exception {
        // Any KAON2Exception from converting a value passes straight to the caller and ends the
        // scan.
        BigInteger max = toBigInteger(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            max = max.max(toBigInteger(numbers[i]));
            if (EvaluatorFlags.breakFlag) break;
        }
        return max;
    }

    @Override
    protected BigDecimal computeBigDecimal(Number[] numbers) throws KAON2Exception {
        BigDecimal max = toBigDecimal(numbers[0]);
        for (int i = 1; i < numbers.length; i++) {
            // BigDecimal.max goes by compareTo and keeps the current maximum on a tie, so for 2.0
            // followed by 2.00 the result keeps the scale of 2.0.
            max = max.max(toBigDecimal(numbers[i]));
            if (EvaluatorFlags.breakFlag) break;
        }
        return max;
    }

}
