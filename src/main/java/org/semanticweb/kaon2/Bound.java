package org.semanticweb.kaon2;

/**
 * A relation that derived tuples are added to.
 */
public interface Bound {

    /**
     * Adds the tuple.
     *
     * @param tuple the tuple (the array is not kept)
     * @return <code>true</code> if the tuple was not in the relation before
     */
    public boolean matches(Object[] tuple);

}
