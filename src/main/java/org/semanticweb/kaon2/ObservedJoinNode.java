/*
 * Wraps a ResultIterator so that a RuleVisitor hears of each open, next and close. The listener is
 * called after the superclass opens or advances the cursor, and before it closes it.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class ObservedJoinNode extends ResultIterator {

    protected final RuleVisitor listener;

    public ObservedJoinNode(RuleVisitor listener,InterruptFlag interrupt,BindingContext parent,Cursor2 tuple,QueryNode owner,EnumerationPlan store) throws KAON2Exception {
        super(listener, interrupt, parent, tuple, owner, store);
        this.listener = listener;
    }

    @Override
    public void close() throws KAON2Exception {
        // Notified first, so the listener sees the cursor while it is still open.
        this.listener.visitCursorClose(this);
        super.close();
    }

    @Override
    public void open() throws KAON2Exception {
        super.open();
        this.listener.visitCursorOpen(this);
    }

    @Override
    public void next() throws KAON2Exception {
        super.next();
        this.listener.visitCursorNext(this);
    }

}
