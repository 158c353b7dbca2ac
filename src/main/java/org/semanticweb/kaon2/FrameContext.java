package org.semanticweb.kaon2;

public class FrameContext extends TupleIterator implements BindingIterator  {

    final PredicateTable table;

    public FrameContext(PredicateTable table) {
        super(table.lookup,new Object[table.index.getWidth()]);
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

    public Object[] getValues() {
        return this.inputs;
    }

}
