package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class ObservedJoinNode extends ResultIterator {

    protected final Listener listener;

    public ObservedJoinNode(Listener listener,InterruptFlag interrupt,BindingContext parent,Cursor2 tuple,QueryNode owner,ResultStore store) throws KAON2Exception {
        super(listener, interrupt, parent, tuple, owner, store);
        this.listener = listener;
    }

    @Override
    public void reset() throws KAON2Exception {
        this.listener.onExit(this);
        super.reset();
    }

    @Override
    public void open() throws KAON2Exception {
        super.open();
        this.listener.onEnter(this);
    }

    @Override
    public void next() throws KAON2Exception {
        super.next();
        this.listener.onNext(this);
    }

}
