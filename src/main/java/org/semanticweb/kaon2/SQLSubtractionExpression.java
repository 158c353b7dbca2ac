/*
 * Represents an SQL subtraction whose argument expressions go to TypeCheckedExpression, with "-"
 * as its operator.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class SQLSubtractionExpression extends TypeCheckedExpression {
	public SQLSubtractionExpression(SQLExpression[] arguments) throws KAON2Exception {
		super(arguments);
	}
	@Override
	public String getOperator() { return "-"; }
}
