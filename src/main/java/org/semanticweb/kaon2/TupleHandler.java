package org.semanticweb.kaon2;

/**
 * Receives the tuples added to a relation.
 */
public interface TupleHandler {

    /**
     * @param tuple the tuple added
     * @param row the row the tuple was stored in
     */
    void tupleAdded(Object[] tuple,int row);

}
