/*
 * Wraps one constant Java value as an SQL expression. It reports a numeric type code chosen by the
 * value's runtime class and writes the value through the database-specific rules. Equality and
 * hashing follow the wrapped value.
 */
package org.semanticweb.kaon2;

import java.util.Date;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class SQLValueExpression implements SQLExpression {

    protected final Object value;

    public SQLValueExpression(Object value) {
        this.value=value;
    }

    public int getType() {
        // The checks run in order and the first match wins, so String gives 2 and Boolean gives 9.
        if (value instanceof String) return 2;
        if (value instanceof Integer) return 3;
        if (value instanceof Short) return 4;
        if (value instanceof Byte) return 5;
        if (value instanceof Float) return 6;
        if (value instanceof Double) return 7;
        if (value instanceof Date) return 8;
        if (value instanceof Boolean) return 9;
        // Any other class, Long for example, throws, with the value placed between the two
        // messages.
        throw new IllegalStateException(messages[0]+value+messages[1]);
    }

    public void writeExpression(StringBuffer buffer, DatabaseSpecifics rules) throws KAON2Exception {
        // Formatting and quoting are left entirely to the supplied rules.
        rules.appendSQLValue(value,buffer);
    }

    public boolean isTautology() { return false; }

    @Override
    public int hashCode() { return -value.hashCode(); }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        if (object instanceof SQLValueExpression==false) return false;
        return value.equals(((SQLValueExpression)object).value);
    }

    private static String[] messages;

    static {
        messages=new String[2];
        messages[0]=decode("");
        messages[1]=decode("");
    }

    // Strings are stored masked with a rotating XOR key.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 121; break;
                case 1: key = 90; break;
                case 2: key = 80; break;
                case 3: key = 12; break;
                default: key = 63; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
