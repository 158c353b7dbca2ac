/*
 * Computes the smallest of several numeric arguments. One override exists for each numeric kind
 * NumericEvaluator can pick, and each compares the values after converting them to that kind.
 * Every method reads arguments[0] first, so at least one argument is required. A later value
 * replaces the running result only when it is strictly smaller, so ties keep the earliest value.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class MinEvaluator extends NumericEvaluator {

    public MinEvaluator(ExpressionEvaluator... arguments) {
        super(arguments);
    }

    @Override
    protected byte computeByte(Number[] arguments) {
        // Values are narrowed before comparing, so an int 300 takes part as the byte 44.
        byte result=arguments[0].byteValue();
        for (int j=1;j<arguments.length;j++)
            if (arguments[j].byteValue()<result)
                result=arguments[j].byteValue();
        return result;
    }

    @Override
    protected short computeShort(Number[] arguments) {
        short result=arguments[0].shortValue();
        for (int j=1;j<arguments.length;j++)
            if (arguments[j].shortValue()<result)
                result=arguments[j].shortValue();
        return result;
    }

    @Override
    protected int computeInt(Number[] arguments) {
        int result=arguments[0].intValue();
        for (int j=1;j<arguments.length;j++)
            if (arguments[j].intValue()<result)
                result=arguments[j].intValue();
        return result;
    }

    @Override
    protected long computeLong(Number[] arguments) {
        long result=arguments[0].longValue();
        for (int j=1;j<arguments.length;j++)
            if (arguments[j].longValue()<result)
                result=arguments[j].longValue();
        return result;
    }

    @Override
    protected float computeFloat(Number[] arguments) {
        // A NaN in first place is kept, because no comparison with NaN is true, and a NaN later on
        // is never picked.
        float result=arguments[0].floatValue();
        for (int j=1;j<arguments.length;j++)
            if (arguments[j].floatValue()<result)
                result=arguments[j].floatValue();
        return result;
    }

    @Override
    protected double computeDouble(Number[] arguments) {
        double result=arguments[0].doubleValue();
        for (int j=1;j<arguments.length;j++)
            if (arguments[j].doubleValue()<result)
                result=arguments[j].doubleValue();
        return result;
    }

    @Override
    protected BigInteger computeBigInteger(Number[] arguments) throws KAON2Exception {
        // Operands are widened through the base class helper, so mixed Number types can be
        // compared exactly.
        BigInteger result=toBigInteger(arguments[0]);
        for (int j=1;j<arguments.length;j++)
            result=result.min(toBigInteger(arguments[j]));
        return result;
    }

    @Override
    protected BigDecimal computeBigDecimal(Number[] arguments) throws KAON2Exception {
        BigDecimal result=toBigDecimal(arguments[0]);
        for (int j=1;j<arguments.length;j++)
            result=result.min(toBigDecimal(arguments[j]));
        return result;
    }

}
