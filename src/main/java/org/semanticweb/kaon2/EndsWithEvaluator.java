package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * <p>A boolean-valued evaluator.&nbsp;It returns <tt>true</tt> iff the value of
 * the first argument, as a string, ends with the value of the second argument,
 * as a string, and <tt>false</tt> otherwise.</p>
 */
public class EndsWithEvaluator extends ExpressionEvaluatorBase {

    /**
     * <p>Create the evaluator.</p>
     *
     * @param arguments the evaluators of the arguments of the function.
     */
    public EndsWithEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
        super(strings[0], arguments);
    }

    @Override
    public Term evaluate(ExpressionEvaluatorContext context, Term[] tuple) throws KAON2Exception {
        Object first = ExpressionParser.constantValue(this.left.evaluate(context,tuple));
        Object second = ExpressionParser.constantValue(this.right.evaluate(context, tuple));
        boolean result;
        if ((first == null) || (second == null)) {
            result = false;
            if (ExpressionParser.flag) result = first.toString().endsWith(second.toString());
        }
        else result = first.toString().endsWith(second.toString());
        return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
    }

    /** Decodes an XOR-obfuscated string. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 105; break;
                case 1: key = 81; break;
                case 2: key = 1; break;
                case 3: key = 13; break;
                default: key = 100; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static String[] strings;
    static {
        strings = new String[1];
        strings[0] = decode("");
    }

}
