package org.semanticweb.kaon2.server.rmi;

import org.semanticweb.kaon2.Cursor2;
import org.semanticweb.kaon2.TupleStore;

/**
 * The input of a query that the server evaluates for a client: a cursor over the rows of the block the client sent
 * last. It is the initial plan of the query, so the query is run again for each block ({@link QueryResultImpl}).
 */
public class QueryVariables implements Cursor2 {
    protected final Object[] row;
    protected TupleStore block;
    protected int position;

    /**
     * @param width the number of variables the client binds
     */
    public QueryVariables(int width) {
        // One array serves every row: getRow() returns the same array, which the next row
        // overwrites.
        this.row=new Object[width];
    }

    /**
     * Makes the rows of the given block the input of the next run.
     */
    public void bindTuple(TupleStore block) {
        this.block=block;
        // -1 keeps isAfterLast() true until open().
        this.position=-1;
    }

    public void open() {
        position=0;
        // Erased rows are skipped. If row 0 is erased and row 1 is live, open() lands on row 1.
        skipErased();
        fillRow();
    }

    public boolean isAfterLast() {
        return block==null || position<0 || position>=block.size();
    }

    public Object[] getRow() {
        return row;
    }

    public void next() {
        if (!isAfterLast()) {
            position++;
            skipErased();
            fillRow();
        }
    }

    public void close() {
        position=-1;
    }

    protected void skipErased() {
        while (block!=null && position<block.size() && block.isErased(position))
            position++;
    }

    protected void fillRow() {
        // Copies the first row.length values of the tuple.
        if (!isAfterLast())
            block.copyTuple(position,row,row.length);
    }
}
