/*
 * Represents one column of a table alias as an SQL expression, written as alias.column, with its
 * SQL type taken from the column parameter. Equality and the hash code both combine the table
 * alias with the column.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class ColumnReference implements SQLExpression {

    /**
     * Not final, so the alias can be replaced after construction; this can change the hash code of
     * a reference already stored in a hash-based collection.
     */
    public TableAlias table;
    public final SQLParameter column;

    public ColumnReference(TableAlias table, SQLParameter column) {
        this.table = table;
        this.column = column;
    }

    public void appendTo(StringBuffer buffer, DatabaseSpecifics databaseDriver) {
        buffer.append(this.table.alias);
        buffer.append('.');
        buffer.append(this.column.toString());
    }

    public int getType() {
        return this.column.getType();
    }

    public void writeExpression(StringBuffer query, DatabaseSpecifics databaseDriver) {
        query.append(this.table.alias);
        query.append('.');
        query.append(this.column.toString());
    }

    public boolean isTautology() {
        return false;
    }

    /**
     * Built from the same two parts that equals compares, so equal references get equal hash
     * codes.
     */
    public int hashCode() {
        return this.table.hashCode() + this.column.hashCode();
    }

    public boolean equals(Object object) {
        if (this == object) return true;
        if (!(object instanceof ColumnReference)) return false;
        ColumnReference temp = (ColumnReference)object;
        return this.table.equals(temp.table) &&
               this.column.equals(temp.column);
    }

}
