/*
 * Narrows the byte datatype to values of zero or more. It reports its own datatype URI, which the
 * static initializer rebuilds once from masked text.
 */
package org.semanticweb.kaon2;

/**
 * Datatype handler accepting non-negative Byte values.
 */
class NonNegativeByteDatatype extends ByteDatatypeHandler {
    
    private static final String datatypeUri;

    // the stored text is XOR-masked with a five-character key
    static {
        char[] chars = "".toCharArray();
        int i = 0;
        if (i < chars.length) do {
            int mask;
            switch (i % 5) {
                case 0: mask = 21; break;
                case 1: mask = 90; break;
                case 2: mask = 56; break;
                case 3: mask = 61; break;
                default: mask = 127; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
            i++;
        } while (i < chars.length);
        // Interning makes this the same String instance as every other interned copy of that text.
        datatypeUri = new String(chars).intern();
    }
    
    NonNegativeByteDatatype() {
        super();
    }
    
    
    @Override
	public boolean isDatatypeInstance(Object l) {
        // A negative Byte is rejected, and so is any other type such as Integer. Null fails the
        // instanceof test.
        return (l instanceof Byte && ((Byte)l).byteValue()>=0);
    }

    
    @Override
	public String getDatatypeURI() {
        return datatypeUri;
    }
    

}
