/*
 * Handles integers as a one-argument datatype: it recognises Integer objects, prints them with
 * toString and parses strings with Integer.valueOf. A string that is not a valid int, such as
 * "12a", or one outside the int range, such as "3000000000", raises a KAON2Exception that wraps
 * the NumberFormatException. The datatype URI and the error message come from the static strings
 * table.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeHandler;

class IntegerDatatypeHandler implements DatatypeHandler {

    IntegerDatatypeHandler() {
    }

    public boolean isDatatypeInstance(Object object) {
        return (object instanceof Integer);
    }

    public String getDatatypeURI() {
        return strings[0];
    }

    public int getArity() {
        return 1;
    }

    /**
     * Expects an Integer; a null object throws NullPointerException.
     */
    public String toString(Object object) {
        return object.toString();
    }

    public Object parseObject(String object) throws KAON2Exception {
        try {
            return Integer.valueOf(object);
        }
        catch (NumberFormatException e) {
            throw new KAON2Exception(strings[1],e);
        }
    }

    /** Decodes an XOR-obfuscated string. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 24; break;
                case 1: key = 107; break;
                case 2: key = 7; break;
                case 3: key = 4; break;
                default: key = 31; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    private static String[] strings;
    static {
        String[] result = new String[2];
        result[0] = decode("");
        result[1] = decode("");
        strings = result;
    }

}
