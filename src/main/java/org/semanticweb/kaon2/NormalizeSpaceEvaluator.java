/*
 * Evaluates the single argument and turns the result into text. It removes leading and trailing
 * whitespace and replaces each inner run of whitespace with one space. A null value gives a null
 * string constant. The static initializer rebuilds the function name once from masked text and
 * passes it to the superclass.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Normalizes whitespace.
 */
public class NormalizeSpaceEvaluator extends UnaryExpressionEvaluator {

    private static final String functionName;

    // the stored text is XOR-masked with a five-character key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (i < chars.length) do {
            int mask;
            switch (i % 5) {
                case 0: mask = 108; break;
                case 1: mask = 27; break;
                case 2: mask = 109; break;
                case 3: mask = 20; break;
                default: mask = 108; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        functionName = new String(chars).intern();
    }
          
    public NormalizeSpaceEvaluator(ExpressionEvaluator... parameters) throws KAON2Exception {
        super(functionName,parameters);
    }
    

    
    @Override
	public Term evaluate(ExpressionEvaluatorContext context,Term[] arguments) throws KAON2Exception {
        // argument is the operand inherited from the superclass. Its evaluated term is reduced to
        // a plain Java value before conversion.
        Object text=ExpressionParser.constantValue(argument.evaluate(context,arguments));
        if (text==null)
            return KAON2Manager.factory().constant((String)null);
        else {
            // Values that are not strings are normalized through toString, so a constant of any
            // type is accepted.
            String value=text.toString();
            int size=value.length();
            StringBuffer b=new StringBuffer();
            int i=0;
            // Records whether a word has already been written, so a space goes only between words
            // and never at the start.
            boolean wroteSomething=false;
            while (i<size) {
                // Skips a run of whitespace; Character.isWhitespace also counts tabs and line
                // breaks. For example, "  a\t\tb " becomes "a b".
                while (i<size && Character.isWhitespace(value.charAt(i)))
                    i++;
                // Reaching the end here means the run was trailing whitespace, so nothing more is
                // added.
                if (i<size) {
                    if (wroteSomething)
                        b.append(' ');
                    else
                        wroteSomething=true;
                    while (i<size && !Character.isWhitespace(value.charAt(i))) {
                        b.append(value.charAt(i));
                        i++;
                    }
                }
            }
            return KAON2Manager.factory().constant(b.toString());
        }
    }

}
