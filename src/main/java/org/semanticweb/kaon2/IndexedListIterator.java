/*
 * A read-only bidirectional list iterator over an ImmutableLists, tracking its place with a single
 * cursor and reading elements by index.
 */
package org.semanticweb.kaon2;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public class IndexedListIterator
    implements ListIterator {
    /**
     * Index of the element next() will return; previous() returns the one before it.
     */
    protected int cursor;
    final ImmutableLists list;

    public IndexedListIterator(ImmutableLists list, int index) {
        this.list = list;
        cursor = index;
    }

    public boolean hasNext() {
        return cursor < list.size();
    }

    public Object next() {
        if (cursor >= list.size()) {
            throw new NoSuchElementException();
        } else {
            // Returns the element at the cursor and then advances, so starting at index 0 of a
            // two-element list yields elements 0 and 1 before hasNext turns false.
            return list.get(cursor++);
        }
    }

    public boolean hasPrevious() {
        return cursor > 0;
    }

    public Object previous() {
        if (cursor == 0) {
            throw new NoSuchElementException();
        } else {
            // Moves back first and then reads, so after next() a call to previous() returns the
            // same element again.
            return list.get(--cursor);
        }
    }

    public int nextIndex() {
        return cursor;
    }

    public int previousIndex() {
        return cursor - 1;
    }

    /**
     * The list is immutable, so remove, set and add all throw.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }

    public void set(Object obj) {
        throw new UnsupportedOperationException();
    }

    public void add(Object obj) {
        throw new UnsupportedOperationException();
    }
}
