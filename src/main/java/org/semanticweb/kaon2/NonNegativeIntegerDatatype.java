/*
 * Recognizes Integer objects that are zero or greater as members of a datatype, and reports a URI
 * string that is fixed once when the class loads.
 */
package org.semanticweb.kaon2;

/**
 * Datatype whose instances are non-negative integer values.
 */
class NonNegativeIntegerDatatype extends IntegerDatatypeHandler {

    private static String datatypeURI;

    NonNegativeIntegerDatatype() {
        super();
    }

    @Override
    public boolean isDatatypeInstance(Object o) {
        // Long, BigInteger and other Number types fail the instanceof test even when non-negative,
        // and so does null.
        return (o instanceof Integer) && ((Integer)o).intValue()>=0;
    }

    @Override
    public String getDatatypeURI() {
        return datatypeURI;
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int mask;
            // The mask cycles through five values by index modulo five, so index 7 uses the case-2
            // value and index 10 uses the case-0 value again.
            switch (index%5) {
                case 0:
                    mask=29;
                    break;
                case 1:
                    mask=62;
                    break;
                case 2:
                    mask=38;
                    break;
                case 3:
                    mask=91;
                    break;
                default:
                    mask=81;
                    break;
            }
            chars[index]=(char)(chars[index]^mask);
        }
        // Interning lets the result be compared by reference with other interned strings.
        return new String(chars).intern();
    }

    static {
        datatypeURI=decode("");
    }

}
