/*
 * Walks the terms array of an ExpressionMap from slot 0 to its end and returns each slot in turn,
 * including any null entries. The array is read from the map on each call, so if the map installs
 * a different array the walk continues at the same index in the new one. Removal is not supported.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * Iterator over the terms held by a TermHashMap.
 *
 * @see org.semanticweb.kaon2.api.logic.Term
 */
public class TermValueIterator implements Iterator<Term> {

    final ExpressionMap map;
    /**
     * Position of the next slot to return; starts at 0.
     */
    protected int index;

    private static final String REMOVE_MESSAGE = decode("");

    /** Decodes an XOR-obfuscated string. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 22; break;
                case 1: key = 103; break;
                case 2: key = 56; break;
                case 3: key = 108; break;
                default: key = 52; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected TermValueIterator(ExpressionMap map) {
        this.map = map;
    }

    public boolean hasNext() {
        return index < map.terms.length;
    }

    public Term next() {
        if (index >= map.terms.length) throw new NoSuchElementException();
        Term result = map.terms[index];
        index++;
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException(REMOVE_MESSAGE);
    }

}
