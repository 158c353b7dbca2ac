/*
 * Builds an SQL addition over the given subexpressions, handing them to TypeCheckedExpression and
 * reporting "+" as its operator.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class SQLAddExpression extends TypeCheckedExpression {
	public SQLAddExpression(SQLExpression[] expressions) throws KAON2Exception {
		super(expressions);
	}
	
    @Override
    public String getOperator() { return "+"; }
}
