/*
 * Holds the two operand evaluators of a binary function or comparison and exposes them as
 * arguments 0 and 1. The varargs constructors check the operand count first and reject anything
 * but two operands with a KAON2Exception that names the kind and the name.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Base of the functions and comparisons with exactly two arguments.
 */
public abstract class ExpressionEvaluatorBase extends ExpressionEvaluator {
    protected final ExpressionEvaluator left;
    protected final ExpressionEvaluator right;

    public ExpressionEvaluatorBase(ExpressionEvaluator left,ExpressionEvaluator right) {
        this.left=left;
        this.right=right;
    }

    public ExpressionEvaluatorBase(String name,ExpressionEvaluator... arguments) throws KAON2Exception {
        this("function",name,arguments);
    }

    /**
     * @param kind what the error message calls the evaluator ("function", "comparison")
     */
    protected ExpressionEvaluatorBase(String kind,String name,ExpressionEvaluator... arguments) throws KAON2Exception {
        // For example, a three-operand call to a function f fails with "The function f takes two
        // arguments." before any field is set.
        if (arguments.length!=2)
            throw new KAON2Exception("The "+kind+" "+name+" takes two arguments.");
        this.left=arguments[0];
        this.right=arguments[1];
    }

    public int getNumberOfArguments() {
        return 2;
    }

    public ExpressionEvaluator getArgument(int index) {
        switch (index) {
            case 0:
                return left;
            case 1:
                return right;
            default:
                throw new IllegalArgumentException();
        }
    }
}
