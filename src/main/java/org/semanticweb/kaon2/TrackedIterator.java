/*
 * An atom enumerator that reports cursor events to a RuleVisitor. Open and next are reported after
 * the base class has acted, and close is reported before the base class closes, so the listener
 * sees the cursor in its live state each time.
 */
package org.semanticweb.kaon2;

public class TrackedIterator extends AtomEnumerator {

    protected final RuleVisitor listener;
    final PredicateAtom outer;

    public TrackedIterator(PredicateAtom outer, RuleVisitor listener, boolean[] bound) {
        super(outer,bound);
        this.outer = outer;
        this.listener = listener;
    }

    @Override
    public void open() {
        super.open();
        listener.visitCursorOpen(this);
    }

    @Override
    public void close() {
        listener.visitCursorClose(this);
        super.close();
    }

    @Override
    public void next() {
        super.next();
        listener.visitCursorNext(this);
    }

}
