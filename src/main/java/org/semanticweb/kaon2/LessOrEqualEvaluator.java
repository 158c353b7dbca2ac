package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Return true if the first expression is less than or equal to the second
 * expression.
 */
public class LessOrEqualEvaluator extends ComparisonEvaluator {
    private static final String functionName;

    static {
        // Decodes the function name.
        char[] chars = "".toCharArray();
        int index = 0;
        if (index < chars.length) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 7;
                    break;
                case 3:
                    key = 88;
                    break;
                default:
                    key = 21;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        functionName = new String(chars).intern();
    }

    /**
     * Return true if the value of the first expression is less than or equal to the value of the second
     * expression.
     * 
     * @param first the first expression
     * @param second the second expression
     */
    public LessOrEqualEvaluator(ExpressionEvaluator first, ExpressionEvaluator second) {
        super(first, second);
    }

    /**
     * Creates the evaluator from the given expressions.
     * 
     * @param expressions the expressions to test
     */
    public LessOrEqualEvaluator(ExpressionEvaluator... expressions) throws KAON2Exception {
        super(functionName, expressions);
    }

    @Override
    protected boolean compare(String first, String second) {
        return first.compareTo(second) <= 0;
    }

    @Override
    protected boolean compare(byte first, byte second) {
        return first <= second;
    }

    @Override
    protected boolean compare(short first, short second) {
        return first <= second;
    }

    @Override
    protected boolean compare(int first, int second) {
        return first <= second;
    }

    @Override
    protected boolean compare(long first, long second) {
        return first <= second;
    }

    @Override
    protected boolean compare(float first, float second) {
        return first <= second;
    }

    @Override
    protected boolean compare(double first, double second) {
        return first <= second;
    }

    @Override
    protected boolean compare(BigInteger first, BigInteger second) {
        return first.compareTo(second) <= 0;
    }

    @Override
    protected boolean compare(BigDecimal first, BigDecimal second) {
        return first.compareTo(second) <= 0;
    }

}
