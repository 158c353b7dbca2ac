/*
 * Row cache for one predicate inside a TableCache. Its tuples are kept in a TupleStore that is two
 * columns wider than the predicate's arity, and it is indexed through the TupleIndex base class.
 * loadArguments copies a stored tuple into one reused buffer of the same width.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Predicate;

public final class PredicateRow extends TupleIndex {

    protected final TableCache owner;
    protected final Predicate predicate;
    protected final int index;
    /**
     * Shared scratch row, arity+2 wide; every loadArguments call overwrites it.
     */
    protected final Object[] buffer;

    public static boolean enabled;
    public static boolean q;

    public PredicateRow(TableCache owner,Predicate predicate,int index) {
        super(new TupleStore(predicate.getArity()+2));
        this.owner=owner;
        this.predicate=predicate;
        this.index=index;
        this.buffer=new Object[predicate.getArity()+2];
    }

    public TableCache getOwner() {
        return owner;
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public int getIndex() {
        return index;
    }

    public Object[] getBuffer() {
        return buffer;
    }

    /**
     * Returns the same array on every call, so a caller must copy the values before loading
     * another id.
     */
    public Object[] loadArguments(int id) {
        table.copyTuple(id,buffer,buffer.length);
        return buffer;
    }

}
