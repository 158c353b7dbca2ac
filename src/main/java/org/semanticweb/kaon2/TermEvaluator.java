/*
 * Evaluates a leaf of an expression to a fixed term, whatever the context or tuple.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A leaf of an expression: a fixed term (a constant or an individual).
 */
public class TermEvaluator extends ExpressionEvaluator {
    protected final Term term;

    public TermEvaluator(Term term) {
        this.term=term;
    }

    public int getNumberOfArguments() {
        return 0;
    }

    public ExpressionEvaluator getArgument(int index) {
        // A leaf has no arguments, so any index throws.
        throw new IllegalArgumentException();
    }

    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) {
        return term;
    }
}
