package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Implementation of a function, which casts a number into a <code>short</code>.
 */
public class ShortCastEvaluator extends NumberConverter {

    /**
     * Creates a new expression evaluator.
     *
     * @param children the list of children evaluators
     * @throws org.semanticweb.kaon2.api.KAON2Exception
     */
    public ShortCastEvaluator(ExpressionEvaluator... children) throws KAON2Exception {
        super(ShortCastEvaluator.class.getSimpleName(),children);
    }

    @Override
    protected Number convert(Number number) { return number.shortValue(); }
}
