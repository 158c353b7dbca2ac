package org.semanticweb.kaon2;

/**
 * A cursor over the entries of a clause index: each entry is a value with the term and the position it is
 * indexed under.
 */
public interface ClauseIterator<F> {
    /** returns whether the cursor is past the last entry */
    boolean isEmpty();

    /** moves to the next entry */
    void advance();

    /** returns the term of the current entry */
    Term2 getTuple();

    /** returns the position of the current entry */
    int getCount();

    /** returns the value of the current entry */
    F getValue();
}
