/*
 * Evaluates two child expressions and yields a boolean constant telling whether the first value's
 * text contains the second's, ignoring case. Both values are lowercased before String.contains is
 * applied. The function name passed to the base class is built once in the static initializer from
 * a char array, with each char XORed with a key chosen by its position mod 5.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Implementation of an expression, which computes if the first string contains
 * the second one, ignoring case.
 */
public class ContainsEvaluator extends ExpressionEvaluatorBase {

    /**
     * Creates a new expression evaluator.
     *
     * @param children the list of children evaluators
     * @throws org.semanticweb.kaon2.api.KAON2Exception
     */
    public ContainsEvaluator(ExpressionEvaluator... children) throws KAON2Exception {
        // functionName is assigned in the static initializer, which runs before any instance is
        // built.
        super(functionName,children);
    }

    public Term evaluate(ExpressionEvaluatorContext context,Term[] upperBindings) throws KAON2Exception {
        // Both children are evaluated against the same upper bindings, and their terms are reduced
        // to plain constant values.
        Object arg1=ExpressionParser.constantValue(left.evaluate(context,upperBindings));
        Object arg2=ExpressionParser.constantValue(right.evaluate(context,upperBindings));

        boolean result=false;
        // If either value is null, the result stays false unless ExpressionParser.bailOut is set.
        if (arg1==null || arg2==null) {
            if (ExpressionParser.bailOut) result=arg1.toString().toLowerCase().contains(arg2.toString().toLowerCase());
        }
        else result=arg1.toString().toLowerCase().contains(arg2.toString().toLowerCase());

        // For example, "Hello World" and "WORLD" become "hello world" and "world", which gives
        // TRUE.
        return KAON2Manager.factory().constant(result ? Boolean.TRUE : Boolean.FALSE);
    }

    private static String functionName;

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
                        case 0: key=20; break;
                        case 1: key=86; break;
                        case 2: key=126; break;
                        case 3: key=92; break;
                        default: key=95; break;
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
                functionName=new String(buffer).intern();
                break;
            }
            state=0;
        }
    }
}
