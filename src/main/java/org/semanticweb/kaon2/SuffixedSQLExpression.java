/*
 * Writes the inner SQL expression and then a fixed suffix shared by all instances. The suffix is
 * built once in the static initializer by XORing each char with a key chosen by its position mod
 * 5. Because the suffix never differs between instances, equality and hashing depend only on the
 * inner expression, which keeps hashCode consistent with equals.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * An SQL expression, which appends a suffix to an inner expression.
 */
public class SuffixedSQLExpression implements SQLExpression {

    /** The inner SQL expression. */
    protected final SQLExpression inner;

    /**
     * Creates a new SQL expression with a suffix.
     * @param inner the inner SQL expression
     */
    public SuffixedSQLExpression(SQLExpression inner) {
        this.inner=inner;
    }

    public int getType() {
        // Every instance reports the same fixed type code, whatever the inner expression is.
        return 9;
    }
    
    public void writeExpression(StringBuffer writer,DatabaseSpecifics specifics) throws KAON2Exception {
        // The inner expression is written first, so the suffix always follows it in the buffer.
        inner.writeExpression(writer,specifics);
        writer.append(suffix);
    }

    public boolean isTautology() {
        return false;
    }

    public int hashCode() {
        // Negating the inner hash keeps equal inner expressions at equal hashes, as equals
        // requires.
        return -inner.hashCode();
    }

    public boolean equals(Object other) {
        if (this==other) return true;
        if (!(other instanceof SuffixedSQLExpression)) return false;
        SuffixedSQLExpression compareTo=(SuffixedSQLExpression)other;
        // Comparing the inner expressions is enough, because all instances append the same static
        // suffix.
        return inner.equals(compareTo.inner);
    }

    private static String suffix;

    static {
        // The suffix chars are transformed one per pass until index reaches limit, and the result
        // is then interned into the static field.
        char[] chars="".toCharArray();
        int length=chars.length;
        int index=0;
        int limit=length;
        char[] buffer=chars;
        int state;
        if (length==1) {
            state=0;
        } else {
            state=1;
        }
        while (true) {
            if (state==0) {
                char[] target=buffer;
                int offset=index;
                while (true) {
                    char c=target[offset];
                    int key;
                    switch (index % 5) {
                        case 0: key=93; break;
                        case 1: key=101; break;
                        case 2: key=118; break;
                        case 3: key=67; break;
                        default: key=66; break;
                    }
                    target[offset]=(char)(c ^ key);
                    index++;
                    if (limit!=0) break;
                    target=buffer;
                    offset=limit;
                }
                state=1;
                continue;
            }
            if (limit<=index) {
                suffix=new String(buffer).intern();
                break;
            }
            state=0;
        }
    }
}
