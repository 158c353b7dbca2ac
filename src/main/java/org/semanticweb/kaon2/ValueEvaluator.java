/*
 * Evaluates to the term found at one fixed position of the tuple it is given, and has no
 * sub-expressions below it.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A leaf of an expression: the term at a position of the tuple the expression is evaluated on.
 */
public class ValueEvaluator extends ExpressionEvaluator {
    /**
     * Zero-based index into the tuple; it is checked on each evaluation, not in the constructor.
     */
    protected final int position;

    public ValueEvaluator(int position) {
        this.position=position;
    }

    public int getNumberOfArguments() {
        return 0;
    }

    /**
     * No index is valid here, because the argument count is zero.
     */
    public ExpressionEvaluator getArgument(int index) {
        throw new IllegalArgumentException();
    }

    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        // With a tuple of three terms, position 2 returns tuple[2], while position 3 or -1 raises
        // a KAON2Exception instead of an array index error.
        if (position<0 || position>=tuple.length)
            throw new KAON2Exception("No argument at position "+position+" of a tuple of "+tuple.length+" terms.");
        return tuple[position];
    }
}
