/*
 * Wraps another SQLExpression and forwards SQL writing and type queries to it. Equality and
 * hashing follow the wrapped expression, so two wrappers around equal expressions are
 * interchangeable as map keys.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class SqlExpressionCondition implements SQLExpression {

    public final SQLExpression expression;

    public SqlExpressionCondition(SQLExpression expression) {
        this.expression=expression;
    }

    /**
     * Writes exactly the same text as writeExpression.
     */
    public void appendExpression(StringBuffer buffer,DatabaseSpecifics specifics) throws KAON2Exception {
        expression.writeExpression(buffer,specifics);
    }

    public int getType() {
        return expression.getType();
    }

    public void writeExpression(StringBuffer buffer,DatabaseSpecifics specifics) throws KAON2Exception {
        expression.writeExpression(buffer,specifics);
    }

    /**
     * Always false, whatever the wrapped expression is.
     */
    public boolean isTautology() {
        return false;
    }

    @Override
    public int hashCode() {
        return expression.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (this==o) return true;
        // A wrapper never equals a bare SQLExpression, even one equal to the wrapped value.
        if (!(o instanceof SqlExpressionCondition)) return false;
        SqlExpressionCondition other=(SqlExpressionCondition)o;
        return expression.equals(other.expression);
    }
}
