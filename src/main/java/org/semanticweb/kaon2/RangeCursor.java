package org.semanticweb.kaon2;

/**
 * A cursor used to scan a range of rows of a predicate page.
 */
public final class RangeCursor implements Cursor2 {

    /** The current tuple. */
    protected final Object[] row;

    /** The start position of the range. */
    protected int start;

    /** The end position of the range (inclusive). */
    protected int end;

    /** The offset of the current row in the page's data. */
    protected int offset;

    /** The position of this cursor as a row. */
    protected int position;

    /** The number of rows so far. */
    protected int count;

    final TupleStore owner;

    /**
     * Create a new cursor for iterating through a given range using the specified
     * predicate page.
     *
     * @param owner the predicate page to iterate through.
     * @param start the position to start from.
     * @param end the last position (inclusive) in the range.
     */
    public RangeCursor(TupleStore owner,int start,int end) {
        this.owner=owner;
        row=new Object[owner.width];
        setRange(start,end);
        offset=-1;
        position=-1;
    }

    /**
     * Set the range to be scanned by this cursor.
     *
     * @param start the position of the first row (inclusive).
     * @param end the position of the last row (inclusive).
     */
    public void setRange(int start,int end) {
        this.start=start;
        this.end=end;
    }

    /**
     * Return the position of this cursor in the range.
     *
     * @return the position of this cursor in the range. The value is
     * <code>-1</code> if the cursor was reset or has run past the range.
     */
    public int getPosition() {
        return position;
    }

    /**
     * Return the width of the rows returned by this cursor.
     *
     * @return the width of rows.
     */
    public int getWidth() {
        return owner.width;
    }

    public void open() {
        position=start;
        offset=start*owner.width;
        count=0;
        seekValid();
    }

    public void close() {
        position=-1;
        offset=-1;
        count=0;
    }

    /** Return the current row of this cursor. */
    public Object[] getRow() {
        return row;
    }

    public boolean isAfterLast() {
        return offset==-1;
    }

    public void next() {
        position++;
        offset+=owner.width;
        count++;
        seekValid();
    }

    public int getCount() {
        return count;
    }

    /**
     * Move this cursor to the next non-erased row.
     */
    protected void seekValid() {
        if (owner.hasErasedRows)
            while (position<=end && position<owner.rowCount && owner.data[offset] instanceof ErasedRow) {
                offset+=owner.width;
                position++;
            }
        if (position>end || position>=owner.rowCount) {
            close();
            return;
        }
        System.arraycopy(owner.data,offset,row,0,owner.width);
    }
}
