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
    public void advance() {
        super.advance();
        listener.visitCursorOpen(this);
    }

    @Override
    public void invalidate() {
        listener.visitCursorNext(this);
        super.invalidate();
    }

    @Override
    public void nextStep() {
        super.nextStep();
        listener.visitCursorClose(this);
    }
}
