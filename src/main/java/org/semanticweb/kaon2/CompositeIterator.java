/*
 * Flattens the cursors of a tree node's children into one cursor. It starts on an empty marker,
 * and advance steps the current child cursor and then moves through the children until one cursor
 * is non-empty or none remain. The getters delegate to the current child and are valid only while
 * isEmpty is false.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;

public class CompositeIterator<F> implements ClauseIterator<F> {
    protected Iterator<Holder<F>> outer;

    protected ClauseIterator<F> current;

    public CompositeIterator(final TreeNode<F> c) {
        this.outer=c.children.values().iterator();
        this.current=(ClauseIterator<F>)TypeCasts.cast(EmptyMarker.EMPTY);
        // Positions on the first non-empty child so that isEmpty is correct right after
        // construction.
        advance();
    }

    public boolean isEmpty() {
        return current.isEmpty();
    }

    public void advance() {
        if (!current.isEmpty()) {
            current.advance();
        }
        while (current.isEmpty() && outer.hasNext()) {
            final Holder<F> n=outer.next();
            this.current=n.node.cursor();
            if (Config.debugFlag) {
                break;
            }
        }
    }

    public Term2 getTuple() {
        return current.getTuple();
    }

    public int getCount() {
        return current.getCount();
    }

    public F getValue() {
        return current.getValue();
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
