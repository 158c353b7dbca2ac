/*
 * Represents an SQL expression whose operator text is fixed and shared by every instance. The
 * static initializer rebuilds that text once from masked characters. The constructor hands the
 * parameter expressions to the type-checking superclass, and getOperator returns the text.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * An SQL expression built from parameter expressions.
 *
 */
public class SQLExpressionTerm extends TypeCheckedExpression {
    
    private static final String sqlName;

    // the stored text is XOR-masked with a five-character key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (i < chars.length) do {
            int mask;
            switch (i % 5) {
                case 0: mask = 67; break;
                case 1: mask = 125; break;
                case 2: mask = 126; break;
                case 3: mask = 87; break;
                default: mask = 115; break;
            }
            // Each character is XORed with the mask for its position, so applying the same masks
            // again would give back the stored form.
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        sqlName = new String(chars).intern();
    }
    
    public SQLExpressionTerm(SQLExpression[] parameters) throws KAON2Exception {
        super(parameters);
    }
    
    
    @Override
	public String getOperator() {
        // Every call returns the same interned static String, so two results can be compared by
        // identity.
        return sqlName;
    }
    

}
