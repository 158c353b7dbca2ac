/*
 * Handles a unary integer datatype: it recognises the boxed integral types and BigInteger as
 * instances, renders values with toString, and parses text into an Integer when it fits and a
 * BigInteger otherwise.
 */
package org.semanticweb.kaon2;

import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeHandler;

/**
 * Datatype handler for integer values.
 */
class IntegerDatatype implements DatatypeHandler {

    protected static final BigInteger ZERO=BigInteger.valueOf(0L);

    IntegerDatatype() {
    }

    public boolean isDatatypeInstance(Object value) {
        // Float, Double and BigDecimal values are not accepted even when they hold whole numbers.
        return value instanceof Byte || value instanceof Short || value instanceof Integer || value instanceof Long || value instanceof BigInteger;
    }

    public String getDatatypeURI() {
        return strings[1];
    }

    public int getArity() {
        return 1;
    }

    public String toString(Object term) {
        return term.toString();
    }

    public Object parseObject(String expr) throws KAON2Exception {
        try {
            // Values within int range come back as Integer, so 42 gives an Integer and a Long is
            // never produced here.
            return Integer.parseInt(expr);
        } catch (NumberFormatException ex) {
        }
        try {
            // Wider values fall through to BigInteger, so 3000000000 gives a BigInteger; text such
            // as 4.5 fails both parses and is reported as a KAON2Exception carrying the number
            // format error.
            return new BigInteger(expr);
        } catch (NumberFormatException ex) {
            throw new KAON2Exception(strings[0],ex);
        }
    }

    private static String[] strings;
    static {
        String[] __strings=new String[2];
        String s="";
        char cs[]=s.toCharArray();
        {
            for(int i=0;i<cs.length;i++) {
                switch(i % 5) {
                    case 0:  cs[i] ^= 97;  break;
                    case 1:  cs[i] ^= 82;  break;
                    case 2:  cs[i] ^= 16;  break;
                    case 3:  cs[i] ^= 89;  break;
                    default: cs[i] ^= 90; break;
                }
            }
        }
        __strings[0]=new String(cs).intern();
        s="";
        cs=s.toCharArray();
        {
            for(int i=0;i<cs.length;i++) {
                switch(i % 5) {
                    case 0:  cs[i] ^= 97;  break;
                    case 1:  cs[i] ^= 82;  break;
                    case 2:  cs[i] ^= 16;  break;
                    case 3:  cs[i] ^= 89;  break;
                    default: cs[i] ^= 90; break;
                }
            }
        }
        __strings[1]=new String(cs).intern();
        strings=__strings;
    }
}
