/*
 * Walks the set's elements in its iterator's order; after close, hasNext returns false and next
 * throws NoSuchElementException, while size still reports the whole set.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Set;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor over the objects of a set.
 */
public class SetCursor<T> implements Cursor<T> {
    protected final Set<T> set;
    protected Iterator<T> iterator;

    public SetCursor(Set<T> set) {
        this.set=set;
        // The iterator is created only here, so the cursor is open from construction and a closed
        // cursor stays closed.
        this.iterator=set.iterator();
    }

    public boolean hasNext() throws KAON2Exception {
        return iterator!=null && iterator.hasNext();
    }

    public T next() throws KAON2Exception {
        if (iterator==null)
            throw new NoSuchElementException();
        return iterator.next();
    }

    public int size() throws KAON2Exception {
        return set.size();
    }

    public boolean isOpen() {
        return iterator!=null;
    }

    public void close() throws KAON2Exception {
        iterator=null;
    }
}
