package org.semanticweb.kaon2;

/**
 * A lookup of one row of a {@link PredicateTable} that tells a rule visitor when it is opened, advanced and closed.
 */
public class ListenerRegistration extends FrameContext {
    protected final RuleVisitor listener;

    public ListenerRegistration(PredicateTable table,RuleVisitor listener) {
        super(table);
        this.listener=listener;
    }

    @Override
    public void open() {
        super.open();
        // The visitor is told after opening and advancing, so it sees the new position, and before
        // closing, while the cursor is still open.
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
