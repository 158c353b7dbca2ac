package org.semanticweb.kaon2.extensionapi.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Evaluates a built-in expression over a tuple of terms. An expression is a tree: each evaluator has
 * argument evaluators whose values it combines. A function is registered under a name with a class
 * that extends this one and has a public constructor taking an <code>ExpressionEvaluator[]</code>
 * of its arguments.
 */
public abstract class ExpressionEvaluator {

    /**
     * @return              the number of argument evaluators
     */
    public abstract int getNumberOfArguments();

    /**
     * @param index         the position of the argument, from 0
     * @return              the argument evaluator at that position
     */
    public abstract ExpressionEvaluator getArgument(int index);

    /**
     * Computes the value of the expression.
     *
     * @param context       gives access to the reasoner and the ontology
     * @param tuple         the terms the expression refers to
     * @return              the value of the expression
     * @throws KAON2Exception
     *                      if the expression cannot be evaluated on the tuple
     */
    public abstract Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception;

}
