/*
 * Pages over another cursor. open skips the first skip rows of the wrapped cursor, and the cursor
 * then ends once limit rows have been passed or the wrapped cursor runs out.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class LimitedCursor implements Cursor2 {
    protected final Cursor2 cursor;
    protected final int skip;
    protected final int limit;

    protected int count;

    public LimitedCursor(Cursor2 cursor,int skip,int limit) {
        this.cursor=cursor;
        this.skip=skip;
        this.limit=limit;
    }

    public int size() {
        return cursor.getRow().length;
    }

    public void open() throws KAON2Exception {
        this.count=0;
        this.cursor.open();
        for (int i=0;i<this.skip;i++) {
            this.cursor.next();
        }
    }

    public void close() throws KAON2Exception {
        this.count=0;
        this.cursor.close();
    }

    public Object[] getRow() {
        return this.cursor.getRow();
    }

    public boolean isAfterLast() throws KAON2Exception {
        // A negative limit means no limit. With limit 2, after two next calls this reports
        // after-last even if the wrapped cursor still has rows.
        return this.cursor.isAfterLast() || (this.limit>=0 && this.count>=this.limit);
    }

    public void next() throws KAON2Exception {
        this.count++;
        this.cursor.next();
    }

    public int getPosition() {
        return this.count;
    }

}
