package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor that, when opened, loads the rows of another cursor into a {@link TupleStore}, lets the subclass add to
 * the store in {@link #bindTo(TupleStore)}, and then returns the rows of the store.
 */
public abstract class CursorLoader implements Cursor2 {
    protected final Cursor2 delegate;
    protected TupleStore store;
    protected RangeCursor rows;

    public CursorLoader(Cursor2 delegate) {
        this.delegate=delegate;
    }

    /**
     * Adds rows to the store that holds the rows of the delegate.
     */
    protected abstract void bindTo(TupleStore arrayFrame) throws KAON2Exception;

    /**
     * Drains the delegate completely before returning any row. The whole input is held in memory,
     * and the delegate is finished once this returns.
     */
    public void open() throws KAON2Exception {
        delegate.open();
        try {
            // The store's row width comes from the delegate's buffer, so every inserted row has
            // exactly that many columns.
            store=new TupleStore(delegate.getRow().length);
            while (!delegate.isAfterLast()) {
                // The delegate reuses one buffer for every tuple, so each insert is passed the
                // same array with new contents.
                store.insert(delegate.getRow());
                delegate.next();
            }
        }
        finally {
            // The delegate is closed even if reading or inserting throws.
            delegate.close();
        }
        // This runs after the delegate is closed and before the store cursor is opened, so rows
        // added here are returned with the loaded ones.
        bindTo(store);
        rows=store.openCursor();
        rows.open();
    }

    public boolean isAfterLast() {
        // A null cursor means not opened yet or already closed. Both read as "no more rows".
        return rows==null || rows.isAfterLast();
    }

    public Object[] getRow() {
        // Only valid between open() and close(), while isAfterLast() is false.
        return rows.getRow();
    }

    public void next() {
        rows.next();
    }

    /**
     * Safe to call twice. Dropping the store releases the loaded rows.
     */
    public void close() {
        if (rows!=null)
            rows.close();
        rows=null;
        store=null;
    }
}
