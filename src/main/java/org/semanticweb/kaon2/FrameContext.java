/*
 * Iterates the tuples of a PredicateTable's lookup, using an input array sized to the table's
 * arity. It reports every column as bound, no equality groups, and that input array as its
 * bindings.
 */
package org.semanticweb.kaon2;

public class FrameContext extends TupleIterator implements BindingIterator  {

    final PredicateTable table;

    public FrameContext(PredicateTable table) {
        super(table.lookup,new Object[table.index.getArity()]);
        this.table = table;
    }

    public QueryNode getOwner() {
        return this.table;
    }

    public boolean[] getBoundFlags() {
        return PredicateTable.trueFlags;
    }

    public int[][] getEqualityGroups() {
        return null;
    }

    public Object[] getBindings() {
        return this.inputs;
    }

}
