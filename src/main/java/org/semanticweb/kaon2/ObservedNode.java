/*
 * Applies the same observing pattern to a RuleTupleState built on FreshPredicates: the RuleVisitor
 * is notified after open and next, and before close.
 */
package org.semanticweb.kaon2;

public class ObservedNode extends RuleTupleState {

    protected final RuleVisitor listener;
    /**
     * Keeps the owner with its FreshPredicates type.
     */
    final FreshPredicates owner;

    public ObservedNode(FreshPredicates owner, RuleVisitor listener) {
        super(owner);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void open() {
        super.open();
        this.listener.visitCursorOpen(this);
    }

    @Override
    public void close() {
        this.listener.visitCursorClose(this);
        super.close();
    }

    @Override
    public void next() {
        super.next();
        this.listener.visitCursorNext(this);
    }

}
