/*
 * Cursor over an object array that reports its open, next and close steps to a rule visitor.
 */
package org.semanticweb.kaon2;

/**
 * An {@link ObjectArrayCursor} that reports its steps to a rule visitor.
 */
public class VisitingObjectArray extends ObjectArrayCursor {
    protected final RuleVisitor visitor;

    public VisitingObjectArray(RuleVisitor visitor,int size) {
        super(size);
        this.visitor=visitor;
    }

    @Override
    public void open() {
        super.open();
        visitor.visitCursorOpen(this);
    }

    @Override
    public void next() {
        super.next();
        visitor.visitCursorNext(this);
    }

    /**
     * The visitor hears of open and next after they happen but of close before it, so each report
     * sees an open cursor.
     */
    @Override
    public void close() {
        visitor.visitCursorClose(this);
        super.close();
    }
}
