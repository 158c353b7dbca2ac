package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * Implements unary minus ('-').
 */
public class MinusOperator extends UnarySqlExpression {

	/**
	 * Create a new unary minus expression.
	 *
	 * @param operand the array of operands for this expression.
	 * @throws KAON2Exception in case of an error.
	 */
	public MinusOperator(SQLExpression operand[]) throws KAON2Exception {
		super(operand);
	}

	/**
	 * @return the SQL prefix for this operator (<code>"-"</code>).
	 */
	@Override
	public String getPrefix() {
		return "-";
	}
}
