/*
 * Base for expression evaluators that take exactly one argument. The constructor rejects any other
 * argument count with a KAON2Exception that includes the evaluator's name, and it keeps the single
 * argument. That argument is exposed as index 0, so subclasses need only implement evaluate.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public abstract class UnaryExpressionEvaluator extends ExpressionEvaluator {
    protected final ExpressionEvaluator argument;
    public UnaryExpressionEvaluator(String name,ExpressionEvaluator... arguments) throws KAON2Exception {
        if (arguments.length!=1)
            throw new KAON2Exception(message+name+"");
        this.argument=arguments[0];
    }
    
    @Override
    public int getNumberOfArguments() {
        return 1;
    }
    
    @Override
    public ExpressionEvaluator getArgument(int index) {
        // Only index 0 is valid; any other index, negatives included, throws
        // IllegalArgumentException.
        switch (index) {
            case 0:
                return this.argument;
            default:
                throw new IllegalArgumentException();
        }
    }
    
    private static String message;
    
    static {
        message=decrypt("");
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String encoded) {
        // Each character is XORed with a key chosen by its index modulo 5; for example, index 5
        // uses case 0 again.
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key=20;
                    break;
                case 1:
                    key=4;
                    break;
                case 2:
                    key=29;
                    break;
                case 3:
                    key=27;
                    break;
                default:
                    key=65;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
