/*
 * A registry that rejects every attempt to register an SQL expression type by throwing a
 * KAON2Exception, whose message is fixed when the class loads.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

final class UnsupportedSQLExpressionRegistry extends BuiltinRegistry {

    private static String message;

    @Override
    public <T extends SQLExpression> void registerType(String name,Class<T> clazz) throws KAON2Exception {
        throw new KAON2Exception(message);
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int mask;
            // The mask cycles through five values by index modulo five, so index 9 uses the
            // default value.
            switch (index%5) {
                case 0:
                    mask=34;
                    break;
                case 1:
                    mask=8;
                    break;
                case 2:
                    mask=17;
                    break;
                case 3:
                    mask=65;
                    break;
                default:
                    mask=80;
                    break;
            }
            chars[index]=(char)(chars[index]^mask);
        }
        // Interning lets the message be compared by reference with other interned strings.
        return new String(chars).intern();
    }

    static {
        message=decode("");
    }

}
