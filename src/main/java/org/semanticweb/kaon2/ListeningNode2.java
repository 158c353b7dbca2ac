/*
 * Wraps a term-binding cursor over a predicate node so that a RuleVisitor hears of each open,
 * advance and close; open and next report after the base cursor acts, while close reports before
 * the cursor is released.
 */
package org.semanticweb.kaon2;

public class ListeningNode2 extends TermBindingCursor {
    final PredicateNode predicateNode;

    protected final RuleVisitor listener;

    public ListeningNode2(PredicateNode predicateNode,RuleVisitor listener,boolean[] registersFixed) {
        super(predicateNode,registersFixed);
        this.predicateNode=predicateNode;
        this.listener=listener;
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
