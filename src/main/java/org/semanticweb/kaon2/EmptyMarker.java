/*
 * Supplies one shared ClauseIterator that is empty from the start. Advancing it does nothing, and
 * asking it for the tuple, count or value throws IllegalStateException, so callers must test
 * isEmpty before reading.
 */
package org.semanticweb.kaon2;

/**
 * The cursor over no entries.
 */
public final class EmptyMarker {
    public static final ClauseIterator<Object> EMPTY=new ClauseIterator<Object>() {
        public boolean isEmpty() {
            return true;
        }

        public void advance() {
        }

        public Term2 getTuple() {
            throw new IllegalStateException();
        }

        public int getCount() {
            throw new IllegalStateException();
        }

        public Object getValue() {
            throw new IllegalStateException();
        }
    };

    private EmptyMarker() {
    }
}
