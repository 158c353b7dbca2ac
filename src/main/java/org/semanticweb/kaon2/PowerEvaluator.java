/*
 * Raises the first of two numeric operands to the power of the second with Math.pow. At
 * construction it rejects any other operand count, using a message rebuilt from masked text.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Evaluates power function to two arguments.
 */
public class PowerEvaluator extends DoubleFunctionEvaluator {
    
    private static final String message;

    // the stored text is XOR-masked with a five-character key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (i < chars.length) do {
            int mask;
            switch (i % 5) {
                case 0: mask = 54; break;
                case 1: mask = 122; break;
                case 2: mask = 54; break;
                case 3: mask = 30; break;
                default: mask = 66; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        message = new String(chars).intern();
    }
    
    public PowerEvaluator(ExpressionEvaluator... parameters) throws KAON2Exception {
        super(parameters);
        // The count is checked once here, so compute can read d[0] and d[1] with no further length
        // check.
        if (operands.length!=2)
            throw new KAON2Exception(message);        
    }
    

    
    @Override
	protected double compute(double[] d) {
        // Math.pow follows IEEE rules. pow(2,3) is 8.0, pow(-8,1.0/3) is NaN because the base is
        // negative and the exponent is not an integer, and any base to the power zero gives 1.0.
        return Math.pow(d[0],d[1]);
    }

}
