package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class FilterBinder extends CursorLoader {

    protected final TupleSource target;

    public FilterBinder(Cursor2 delegate, TupleSource target) {
        super(delegate);
        this.target=target;
    }

    @Override
    protected void bindTo(TupleStore arrayFrame) throws KAON2Exception {
        arrayFrame.appendAll(target);
    }

}
