/*
 * Evaluates a conjunction of its argument evaluators for one tuple, with short-circuiting.
 * Arguments are evaluated in order, and the first one giving false returns a false constant at
 * once, so later arguments are never evaluated. True is returned only after every argument gave a
 * Boolean true.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class AndEvaluator extends CompositeExpressionEvaluator {
    public AndEvaluator(ExpressionEvaluator... arguments) {
        super(arguments);
    }

    @Override
    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        for (int i=0;i<this.evaluators.length;i++) {
            // constantValue unwraps the evaluated term into a plain Java value before the type
            // check. A non-Boolean value throws a KAON2Exception even after earlier trues, but an
            // argument after a false one is never reached.
            Object value=ExpressionParser.constantValue(this.evaluators[i].evaluate(context,tuple));
            if (value instanceof Boolean) {
                if (Boolean.FALSE.equals(value))
                    return KAON2Manager.factory().constant(Boolean.FALSE);
            } else
                throw new KAON2Exception(message);
        }
        // With zero evaluators the loop body never runs, so an empty conjunction yields true.
        return KAON2Manager.factory().constant(Boolean.TRUE);
    }

    private static String message;

    static {
        // Built once at class load and shared by every instance.
        message=decrypt("");
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String encoded) {
        // Each character is XORed with one of five keys chosen by its index modulo 5; for example,
        // index 7 uses case 2.
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key=70;
                    break;
                case 1:
                    key=60;
                    break;
                case 2:
                    key=65;
                    break;
                case 3:
                    key=19;
                    break;
                default:
                    key=32;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
