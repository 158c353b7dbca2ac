/*
 * Boolean built-in that tests whether the text of the left operand contains the text of the right.
 * Both operand evaluators are run against the same context and arguments. Their constant values
 * are compared as strings, and the result is returned as a Boolean constant term. Missing values
 * give false.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class StringContainsEvaluator extends ExpressionEvaluatorBase {

    /**
     * Decoded once at class load and passed to the base class as this evaluator's name.
     */
    private static String string;

    static {
        string=decode("");
    }

    /** Removes the XOR mask from an encoded string literal. */
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int mask;
            switch (index%5) {
                case 0:
                    mask=90;
                    break;
                case 1:
                    mask=30;
                    break;
                case 2:
                    mask=99;
                    break;
                case 3:
                    mask=24;
                    break;
                default:
                    mask=90;
                    break;
            }
            chars[index]=(char)(chars[index]^mask);
        }
        return new String(chars).intern();
    }

    public StringContainsEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
        super(string,arguments);
    }

    @Override
    public Term evaluate(ExpressionEvaluatorContext context,Term[] arguments) throws KAON2Exception {
        // left and right come from the base class and are built from the constructor's arguments.
        Object l=ExpressionParser.constantValue(left.evaluate(context,arguments));
        Object r=ExpressionParser.constantValue(right.evaluate(context,arguments));

        boolean result;
        // Either side being null yields false instead of an exception.
        if (l!=null && r!=null) {
            // Non-string constants are compared through toString, e.g. 123 contains 2 is true; an
            // empty right side always matches.
            result=l.toString().contains(r.toString());
        } else {
            result=false;
        }
        return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
    }
}
