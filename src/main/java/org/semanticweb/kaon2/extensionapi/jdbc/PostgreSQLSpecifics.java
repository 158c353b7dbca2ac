package org.semanticweb.kaon2.extensionapi.jdbc;

import java.util.Date;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;

/**
 * The dialect of PostgreSQL. Bindings tables are temporary tables, so each connection has its own.
 */
public class PostgreSQLSpecifics implements DatabaseSpecifics {

    /** The prefix of the names of bindings tables. */
    public static final String BINDINGS_TABLE_PREFIX="tmp_bindings_";

    public String getBindingsTableNamePrefix() {
        return BINDINGS_TABLE_PREFIX;
    }

    /**
     * Returns the statement that creates a temporary table whose columns are named c0, c1, ... (as
     * <code>BindingsTable.getColumnName</code> names them).
     */
    public String getCreateBindingsTableString(String name,int[] columns) throws KAON2Exception {
        StringBuffer buffer=new StringBuffer();
        // TEMPORARY makes the table private to the connection and drops it when the session ends.
        // The name goes in unquoted, so it must be a valid SQL identifier.
        buffer.append("CREATE TEMPORARY TABLE ").append(name).append(" (");
        for (int index=0;index<columns.length;index++) {
            if (index>0)
                buffer.append(", ");
            // Columns are named by position (c0, c1, ...); each int in columns is one of the TYPE_
            // codes of SQLExpression.
            buffer.append('c').append(index).append(' ').append(getTypeName(columns[index]));
        }
        buffer.append(')');
        return buffer.toString();
    }

    /**
     * @return the PostgreSQL type of a column of one of the TYPE_ types of SQLExpression
     */
    public String getTypeName(int type) throws KAON2Exception {
        switch (type) {
            // A binding object is kept in an INTEGER column, the same as a plain integer.
            case SQLExpression.TYPE_BINDING_OBJECT:
            case SQLExpression.TYPE_INTEGER:
                return "INTEGER";
            case SQLExpression.TYPE_STRING:
                return "TEXT";
            case SQLExpression.TYPE_SHORT:
            case SQLExpression.TYPE_BYTE:
                return "SMALLINT";
            case SQLExpression.TYPE_FLOAT:
                return "REAL";
            case SQLExpression.TYPE_DOUBLE:
                return "DOUBLE PRECISION";
            case SQLExpression.TYPE_DATE:
                return "DATE";
            case SQLExpression.TYPE_BOOLEAN:
                return "BOOLEAN";
            default:
                // An unknown type stops the statement from being built rather than guessing a
                // column type.
                throw new KAON2Exception("Unknown SQL column type "+type+".");
        }
    }

    /**
     * Writes a value as a PostgreSQL literal: a string in single quotes (quotes doubled), a number, a boolean,
     * or a date.
     */
    public void appendSQLValue(Object value,StringBuffer buffer) throws KAON2Exception {
        if (value instanceof Constant)
            value=((Constant)value).getValue();
        if (value instanceof String) {
            String string=(String)value;
            // PostgreSQL text cannot hold the zero character, so it is refused here before the
            // statement reaches the database.
            if (string.indexOf('\0')!=-1)
                throw new KAON2Exception("A PostgreSQL string cannot hold the character 0.");
            // Doubling single quotes keeps a quote inside the value from ending the literal; for
            // example, it's becomes 'it''s'.
            buffer.append('\'').append(string.replace("'","''")).append('\'');
        }
        else if (value instanceof Integer || value instanceof Short || value instanceof Byte || value instanceof Long)
            buffer.append(value.toString());
        else if (value instanceof Float || value instanceof Double) {
            double number=((Number)value).doubleValue();
            // NaN and the infinities have no numeric literal, so they are written as quoted
            // strings cast to the column type, for example 'Infinity'::REAL.
            if (Double.isNaN(number) || Double.isInfinite(number))
                buffer.append('\'').append(Double.isNaN(number) ? "NaN" : (number>0 ? "Infinity" : "-Infinity")).append("'::").append(value instanceof Float ? "REAL" : "DOUBLE PRECISION");
            else
                buffer.append(value.toString());
        }
        else if (value instanceof Boolean)
            buffer.append(((Boolean)value).booleanValue() ? "TRUE" : "FALSE");
        else if (value instanceof Date)
            buffer.append("DATE '").append(new java.sql.Date(((Date)value).getTime()).toString()).append('\'');
        else
            throw new KAON2Exception("The value "+value+" cannot be written in SQL.");
    }

    public String getDriverClassName() {
        return "org.postgresql.Driver";
    }
}
