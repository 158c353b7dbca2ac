/*
 * Walks every row of a tuple store for a PredicateTable, handing each call straight to a
 * RangeCursor that the store opens when the cursor is built.
 */
package org.semanticweb.kaon2;

/**
 * A cursor over all rows of a {@link PredicateTable}.
 */
public class TableCursor implements BindingIterator {

    protected final PredicateTable owner;
    protected final RangeCursor rows;
    protected final Object[] bindings;

    public TableCursor(PredicateTable owner,TupleStore store) {
        this.owner=owner;
        this.rows=store.openCursor();
        // The bindings array only matches the store's arity; rows come from getRow, not from this
        // array.
        this.bindings=new Object[store.getArity()];
    }

    public QueryNode getOwner() {
        return owner;
    }

    public Object[] getBindings() {
        return bindings;
    }

    public void open() {
        rows.open();
    }

    public boolean isAfterLast() {
        return rows.isAfterLast();
    }

    public Object[] getRow() {
        return rows.getRow();
    }

    public void next() {
        rows.next();
    }

    public void close() {
        rows.close();
    }
}
