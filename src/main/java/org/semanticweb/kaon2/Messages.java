/*
 * Holds a single string built once at class initialization and returned by toString.
 */
package org.semanticweb.kaon2;

final class Messages
    {
    private static String value;

    static {
        // Decodes by XOR-ing each character with one of five keys chosen by its index mod 5, then
        // interning the result.
        char[] buf = "".toCharArray();
        for (int i = 0, k = buf.length; i < k; i++) {
            switch ( i % 5 ) {
                case 0:
                    buf[ i ] ^= 41;
                    break;
                case 1:
                    buf[ i ] ^= 68;
                    break;
                case 2:
                    buf[ i ] ^= 106;
                    break;
                case 3:
                    buf[ i ] ^= 82;
                    break;
                default:
                    buf[ i ] ^= 53;
                    break;
            }
        }
        value = new String( buf ).intern();
    }
    
    @Override
    public String toString()
        {
        return value;
        }
    }
