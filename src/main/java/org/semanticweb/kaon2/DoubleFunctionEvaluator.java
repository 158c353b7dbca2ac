/*
 * Base class for numeric built-ins computed on doubles. evaluate evaluates each operand against
 * the context and tuple, unwraps it with ExpressionParser.constantValue, and requires a Number. It
 * converts each value to double, calls the subclass's compute, and wraps the result as a constant
 * through KAON2Manager.factory().
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

/**
 * Base of the functions computed on double values: the arguments must be numbers, the result is a double.
 */
public abstract class DoubleFunctionEvaluator extends ExpressionEvaluator {
    protected final ExpressionEvaluator[] operands;

    public DoubleFunctionEvaluator(ExpressionEvaluator... operands) {
        this.operands=operands;
    }

    public int getNumberOfArguments() {
        return operands.length;
    }

    public ExpressionEvaluator getArgument(int index) {
        return operands[index];
    }

    public Term evaluate(ExpressionEvaluatorContext context,Term[] tuple) throws KAON2Exception {
        double[] values=new double[operands.length];
        for (int index=0;index<operands.length;index++) {
            Object value=ExpressionParser.constantValue(operands[index].evaluate(context,tuple));
            // A non-numeric argument stops evaluation, and the message gives its zero-based
            // position.
            if (!(value instanceof Number))
                throw new KAON2Exception("Argument "+index+" of a numeric function is not a number: "+value);
            // doubleValue can lose precision for large long or BigDecimal values.
            values[index]=((Number)value).doubleValue();
        }
        return KAON2Manager.factory().constant(Double.valueOf(compute(values)));
    }

    /**
     * Receives one double per operand, in operand order.
     */
    protected abstract double compute(double[] values);
}
