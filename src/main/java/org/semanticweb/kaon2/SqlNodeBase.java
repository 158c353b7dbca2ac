/*
 * A base for two-operand SQL expressions whose type code is fixed at 9, the same code
 * SQLValueExpression reports for Boolean values, whatever the operands are.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public abstract class SqlNodeBase extends BinarySQLExpression {

    public SqlNodeBase(SQLExpression[] children) throws KAON2Exception {
        super(children);
    }

    public SqlNodeBase(SQLExpression left, SQLExpression right) {
        super(left,right);
    }
    
    public int getType() {
        return 9;
    }

}
