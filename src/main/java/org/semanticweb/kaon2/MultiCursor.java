/*
 * Chains the cursors in array order: hasNext moves current past each null or exhausted cursor and
 * stops at the first one with an element, so next reads from that cursor. size adds up the sizes
 * of all non-null cursors. close closes every cursor once and rethrows the last failure.
 */
package org.semanticweb.kaon2;

import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor that returns the objects of several cursors one cursor after the other.
 */
public class MultiCursor<T> implements Cursor<T> {
    protected final Cursor<T>[] cursors;
    /**
     * Only ever increases, so cursors before it are never asked again.
     */
    protected int current;
    protected boolean open;

    public MultiCursor(Cursor<T>[] cursors) {
        this.cursors=cursors;
        this.current=0;
        this.open=true;
    }

    public synchronized boolean hasNext() throws KAON2Exception {
        checkOpen();
        while (current<cursors.length) {
            if (cursors[current]!=null && cursors[current].hasNext())
                return true;
            current++;
        }
        return false;
    }

    public synchronized T next() throws KAON2Exception {
        // Relies on hasNext having advanced current to a cursor with an element.
        if (!hasNext())
            throw new NoSuchElementException();
        return cursors[current].next();
    }

    public synchronized int size() throws KAON2Exception {
        checkOpen();
        int size=0;
        // Counts every non-null cursor, including those current has already passed.
        for (Cursor<T> cursor : cursors)
            if (cursor!=null)
                size+=cursor.size();
        return size;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized void close() throws KAON2Exception {
        if (!open)
            return;
        // Cleared before closing, so a second call returns at once even if a cursor failed.
        open=false;
        KAON2Exception failure=null;
        for (Cursor<T> cursor : cursors) {
            try {
                if (cursor!=null)
                    cursor.close();
            }
            catch (KAON2Exception e) {
                // The loop goes on so the other cursors still get closed; a later failure replaces
                // an earlier one.
                failure=e;
            }
        }
        if (failure!=null)
            throw failure;
    }

    protected void checkOpen() {
        if (!open)
            throw new IllegalStateException();
    }
}
