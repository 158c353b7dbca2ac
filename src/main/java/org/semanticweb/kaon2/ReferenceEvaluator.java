package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * A function known only by its name (registered with ExpressionParser.registerFallback): it has no
 * implementation in memory, so an expression containing it can only be translated for a database.
 */
public class ReferenceEvaluator extends CompositeExpressionEvaluator {
    /**
     * Not set by the constructor; the message in evaluate shows null if name was never assigned.
     */
    protected String name;

    public ReferenceEvaluator(ExpressionEvaluator... arguments) {
        super(arguments);
    }

    /**
     * Always throws, so any in-memory evaluation of an expression containing this function fails
     * instead of yielding a value.
     */
    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        throw new KAON2Exception("The function "+name+" has no implementation in memory.");
    }
}
