/*
 * SQL expression node whose operator is a fixed string built once when the class loads. The
 * parameters go unchanged to SqlNodeBase, and every instance returns the same interned operator.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class SqlFixedNode extends SqlNodeBase {
    public SqlFixedNode(SQLExpression[] parameters) throws KAON2Exception {
        super(parameters);
    }

    @Override
    public String getOperator() {
        return sql;
    }

    private static String sql;

    static {
        sql=decrypt("");
    }

    // XOR-decodes an obfuscated string constant
    private static String decrypt(String encoded) {
        // Each character is XORed with a key chosen by index modulo 5, so index 6 uses case 1.
        // intern makes equal results share one String instance.
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key=86;
                    break;
                case 1:
                    key=105;
                    break;
                case 2:
                    key=12;
                    break;
                case 3:
                    key=125;
                    break;
                default:
                    key=76;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }
}
