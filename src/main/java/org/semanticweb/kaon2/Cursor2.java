package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor over tuples. After {@link #open()} the row buffer returned by {@link #getRow()} holds the current tuple
 * until {@link #isAfterLast()} becomes true; {@link #next()} moves to the following tuple.
 */
public interface Cursor2 {

    /**
     * Must be called before any other method. After it, getRow() holds the first tuple unless
     * isAfterLast() is already true.
     */
    public void open() throws KAON2Exception;

    public boolean isAfterLast() throws KAON2Exception;

    /**
     * @return the buffer holding the current tuple; the same array is reused for every tuple
     */
    public Object[] getRow();

    /**
     * Moves the shared row buffer on to the next tuple. Anything the caller still needs from the
     * previous tuple must be copied first.
     */
    public void next() throws KAON2Exception;

    /**
     * Ends the iteration and releases what open() acquired.
     */
    public void close() throws KAON2Exception;

}
