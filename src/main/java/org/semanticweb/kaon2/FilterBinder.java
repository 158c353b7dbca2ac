/*
 * A cursor loader whose binding step passes its fixed target store to appendAll on whichever store
 * it is asked to bind to.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class FilterBinder extends CursorLoader {

    protected final TupleStore target;

    public FilterBinder(Cursor2 delegate, TupleStore target) {
        super(delegate);
        this.target=target;
    }

    @Override
    protected void bindTo(TupleStore arrayFrame) throws KAON2Exception {
        // The store given here is the receiver and the store captured at construction is the
        // argument, so repeated binds append the same target each time.
        arrayFrame.appendAll(target);
    }

}
