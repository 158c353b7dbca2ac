/*
 * Holds the argument evaluators of a function with any number of arguments in one array. Its
 * length is the argument count, and arguments are returned by zero-based index.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Base of the functions over any number of arguments.
 */
public abstract class CompositeExpressionEvaluator extends ExpressionEvaluator {
    protected final ExpressionEvaluator[] evaluators;

    public CompositeExpressionEvaluator(ExpressionEvaluator... evaluators) {
        this.evaluators=evaluators;
    }

    public int getNumberOfArguments() {
        return evaluators.length;
    }

    public ExpressionEvaluator getArgument(int index) {
        return evaluators[index];
    }
}
