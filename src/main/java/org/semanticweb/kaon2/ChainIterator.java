/*
 * Walks a singly linked chain of clauses by following getNext from a starting clause until it
 * yields null; removal is rejected.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class ChainIterator implements Iterator<Clause> {
    protected Clause current;

    public ChainIterator(Clause current) {
        // A null start gives an empty iteration.
        this.current=current;
    }

    public boolean hasNext() {
        return current!=null;
    }

    public Clause next() {
        if (current==null)
            throw new NoSuchElementException();
        else {
            Clause result=current;
            // Advancing before returning lets the next hasNext call see the end of the chain.
            current=current.getNext();
            return result;
        }
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
