/*
 * A stateless iterator that yields nothing; since it keeps no position, the one shared instance
 * can serve every caller at once.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The iterator over nothing.
 */
public final class EmptyIterator implements Iterator<Object> {
    /**
     * The constructor is private, so this field holds the only instance there is.
     */
    public static final EmptyIterator INSTANCE=new EmptyIterator();

    private EmptyIterator() {
    }

    public boolean hasNext() {
        return false;
    }

    public Object next() {
        throw new NoSuchElementException();
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
