/*
 * Iterates the two members of a PairSet, first and then second. A third call to next throws
 * NoSuchElementException, and removal is refused.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.NoSuchElementException;

final class PairIterator implements Iterator {

    protected int index;
    final PairSet pair;

    PairIterator(PairSet pair) {
        this.pair=pair;
    }

    public boolean hasNext() {
        // index runs 0, 1, 2: it is true before each of the two elements and false once both are
        // returned.
        return index<=1;
    }

    public Object next() {
        switch (index) {
            case 0: 
                index++;
                return pair.first;
            case 1:
                index++;
                return pair.second;
            default:
                throw new NoSuchElementException();
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
