/*
 * Accepts as instances of this integer datatype only Byte, Short, Integer, Long and BigInteger
 * values that are not negative. Any other type, including floating-point numbers and null, matches
 * no instanceof test and is rejected. The URI is computed once when the class loads, and that same
 * interned string is returned on every call.
 */
package org.semanticweb.kaon2;

import java.math.BigInteger;

class NonNegativeIntegerDatatype2 extends IntegerDatatype {

    private static final String datatypeUri;

    static {
        // Decodes the datatype URI.
        char[] chars = "".toCharArray();
        int index = 0;
        if (index < chars.length) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 88;
                    break;
                case 3:
                    key = 108;
                    break;
                default:
                    key = 124;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        datatypeUri = new String(chars).intern();
    }

    NonNegativeIntegerDatatype2() {
        super();
    }

    @Override
    public String getDatatypeURI() {
        return datatypeUri;
    }

    /**
     * For example, Integer 0 gives true, Long -1 gives false, and Double 5.0 gives false.
     */
    @Override
    public boolean isDatatypeInstance(Object value) {
        if (value instanceof Byte)
            return (((Byte) value).byteValue() >= 0);
        else if (value instanceof Short)
            return (((Short) value).shortValue() >= 0);
        else if (value instanceof Integer)
            return (((Integer) value).intValue() >= 0);
        else if (value instanceof Long)
            return (((Long) value).longValue() >= 0);
        else if (value instanceof BigInteger) {
            BigInteger integer = (BigInteger) value;
            // This holds when integer equals ZERO or is larger than it.
            return (ZERO.compareTo(integer) <= 0);
        }
        else
            return false;
    }

}
