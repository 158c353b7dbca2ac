/*
 * Arithmetic negation of a single argument. The argument is evaluated for the tuple, unwrapped to
 * a Java value, negated within its numeric kind and wrapped back as a constant term. Any value
 * that is not one of the eight handled number types raises a KAON2Exception.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class NegateEvaluator extends UnaryExpressionEvaluator {
    public NegateEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
        // strings[0] becomes the evaluator's name in the superclass, which throws unless exactly
        // one argument is given.
        super(strings[0],arguments);
    }

    @Override
    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        Object argumentValue=ExpressionParser.constantValue(this.argument.evaluate(context,tuple));
        Number result;
        // Unary minus promotes byte and short to int, so a Byte 5 yields Integer -5. Integer,
        // Long, Float and Double keep their own type.
        if (argumentValue instanceof Byte) {
            result=-((Byte)argumentValue);
        } else if (argumentValue instanceof Short) {
            result=-((Short)argumentValue);
        } else if (argumentValue instanceof Integer) {
            // int and long negation wraps on overflow, so Integer.MIN_VALUE negates to itself;
            // BigInteger and BigDecimal never overflow.
            result=-((Integer)argumentValue);
        } else if (argumentValue instanceof Long) {
            result=-((Long)argumentValue);
        } else if (argumentValue instanceof Float) {
            result=-((Float)argumentValue);
        } else if (argumentValue instanceof Double) {
            result=-((Double)argumentValue);
        } else if (argumentValue instanceof BigInteger) {
            result=((BigInteger)argumentValue).negate();
        } else if (argumentValue instanceof BigDecimal) {
            result=((BigDecimal)argumentValue).negate();
        } else
            throw new KAON2Exception(strings[1]);
        return KAON2Manager.factory().constant(result);
    }

    private static String[] strings;

    static {
        // Both strings are built once at class load, before any constructor can read strings[0].
        String[] tempStrings=new String[2];
        tempStrings[0]=decrypt("");
        tempStrings[1]=decrypt("");
        strings=tempStrings;
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String encoded) {
        // Each character is XORed with a key picked by its index modulo 5; for example, index 8
        // uses case 3.
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key=70;
                    break;
                case 1:
                    key=117;
                    break;
                case 2:
                    key=122;
                    break;
                case 3:
                    key=127;
                    break;
                default:
                    key=10;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
