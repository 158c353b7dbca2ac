package org.semanticweb.kaon2;

import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A column of the result of an SQL query: the expression whose value it selects.
 */
public class SQLColumn {
    /**
     * The column stores no type of its own; getType always asks this expression.
     */
    protected final SQLExpression expression;

    public SQLColumn(SQLExpression expression) {
        this.expression=expression;
    }

    public SQLExpression getExpression() {
        return expression;
    }

    /**
     * @return the type of the values of the column (one of the TYPE_ constants of SQLExpression)
     */
    public int getType() {
        return expression.getType();
    }
}
