package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Evaluates the modulo function.
 */
public class ModuloEvaluator extends NumericEvaluator {

    public ModuloEvaluator(ExpressionEvaluator... children) throws KAON2Exception {
        super(children);

        // make sure there are exactly two operands
        if (this.arguments.length!=2) throw new KAON2Exception(errorMessage);
    }

    /**
     * Computes a byte.
     *
     * @param args the arguments
     * @return byte result of the evaluation
     */
    @Override
    protected byte computeByte(Number[] args) { return (byte)(args[0].byteValue() % args[1].byteValue()); }
    /**
     * Computes a short.
     *
     * @param args the arguments
     * @return short result of the evaluation
     */
    @Override
    protected short computeShort(Number[] args) { return (short)(args[0].shortValue() % args[1].shortValue()); }
    /**
     * Computes an integer.
     *
     * @param args the arguments
     * @return integer result of the evaluation
     */
    @Override
    protected int computeInt(Number[] args) { return args[0].intValue() % args[1].intValue(); }
    /**
     * Computes a long.
     *
     * @param args the arguments
     * @return long result of the evaluation
     */
    @Override
    protected long computeLong(Number[] args) { return args[0].longValue() % args[1].longValue(); }
    /**
     * Computes a float.
     *
     * @param args the arguments
     * @return float result of the evaluation
     */
    @Override
    protected float computeFloat(Number[] args) { return args[0].floatValue() % args[1].floatValue(); }
    /**
     * Computes a double.
     *
     * @param args the arguments
     * @return double result of the evaluation
     */
    @Override
    protected double computeDouble(Number[] args) { return args[0].doubleValue() % args[1].doubleValue(); }
    /**
     * Computes a big integer.
     *
     * @param args the arguments
     * @return big integer result of the evaluation
     */
    @Override
    protected BigInteger computeBigInteger(Number[] args) throws KAON2Exception { return toBigInteger(args[0]).remainder(toBigInteger(args[1])); }
    /**
     * Computes a big decimal.
     *
     * @param args the arguments
     * @return big decimal result of the evaluation
     */
    @Override
    protected BigDecimal computeBigDecimal(Number[] args) throws KAON2Exception { return toBigDecimal(args[0]).remainder(toBigDecimal(args[1])); }

    private static String errorMessage;

    static {
        char[] chars="".toCharArray();
        int length=chars.length;
        int index=0;
        int limit=length;
        char[] buffer=chars;
        int state;
        if (length==1) {
            state=0;
        } else {
            state=1;
        }
        while (true) {
            if (state==0) {
                char[] target=buffer;
                int offset=index;
                while (true) {
                    char c=target[offset];
                    int key;
                    switch (index % 5) {
                        case 0: key=60; break;
                        case 1: key=58; break;
                        case 2: key=97; break;
                        case 3: key=39; break;
                        default: key=4; break;
                    }
                    target[offset]=(char)(c ^ key);
                    index++;
                    if (limit!=0) break;
                    target=buffer;
                    offset=limit;
                }
                state=1;
                continue;
            }
            if (limit<=index) {
                errorMessage=new String(buffer).intern();
                break;
            }
            state=0;
        }
    }
}
