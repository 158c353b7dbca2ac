package org.semanticweb.kaon2;

/**
 * A cursor over the tuples of one relation whose bound positions are taken from {@link #getBindings()}:
 * the caller writes the values of the bound positions into that array and then opens the cursor.
 */
public interface BindingIterator extends Cursor2 {

    /**
     * The array to fill with the values of the bound positions before the cursor is opened.
     */
    public Object[] getBindings();

    public QueryNode getOwner();

}
