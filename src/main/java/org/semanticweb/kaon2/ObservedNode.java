package org.semanticweb.kaon2;

public class ObservedNode extends RuleTupleState {

    protected final Listener listener;
    final FreshPredicates owner;

    public ObservedNode(FreshPredicates owner, Listener listener) {
        super(owner);
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void recompute() {
        super.recompute();
        this.listener.onEnter(this);
    }

    @Override
    public void markChanged() {
        this.listener.onExit(this);
        super.markChanged();
    }

    @Override
    public void advance() {
        super.advance();
        this.listener.onNext(this);
    }

}
