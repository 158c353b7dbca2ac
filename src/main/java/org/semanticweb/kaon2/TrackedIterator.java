package org.semanticweb.kaon2;

public class TrackedIterator extends TrackedBase {

    protected final Listener listener;
    final PredicateAtom outer;

    public TrackedIterator(PredicateAtom outer, Listener listener, boolean[] bound) {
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
    public void advance() {
        super.advance();
        listener.visitCursorNext(this);
    }

}
