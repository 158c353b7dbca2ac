/*
 * Accepts a value as an instance of this type only when it is an integral Byte, Short, Integer,
 * Long or BigInteger greater than zero. Any other class is rejected. The datatype URI is built
 * once in the static initializer by XORing each char with a key chosen by its position mod 5, and
 * is then interned.
 */
package org.semanticweb.kaon2;

import java.math.BigInteger;

/**
 * Positive integer data type.
 */
class PositiveIntegerDatatype extends IntegerDatatype {

    /** Default constructor. */
    PositiveIntegerDatatype() {
        super();
    }

    /**
     * The test is strict, so zero is excluded. For example, Integer 0 gives false and Long 5 gives
     * true.
     */
    public boolean isDatatypeInstance(Object value) {
        if (value instanceof Byte)
            return ((Byte)value).byteValue()>0;
        if (value instanceof Short)
            return ((Short)value).shortValue()>0;
        if (value instanceof Integer)
            return ((Integer)value).intValue()>0;
        if (value instanceof Long)
            return ((Long)value)>0;
        if (value instanceof BigInteger) {
            BigInteger integer=(BigInteger)value;
            // compareTo returning below zero means the value is greater than ZERO.
            return ZERO.compareTo(integer)<0;
        }        // unknown type...
        // Other classes, such as Double or String, give false even when they hold a positive
        // number.
        return false;
    }

    public String getDatatypeURI() {
        return datatypeURI;
    }

    private static String datatypeURI;

    static {
        char[] chars=""
                .toCharArray();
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
                        case 0: key=40; break;
                        case 1: key=32; break;
                        case 2: key=112; break;
                        case 3: key=43; break;
                        default: key=69; break;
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
                datatypeURI=new String(buffer).intern();
                break;
            }
            state=0;
        }
    }
}
