package org.semanticweb.kaon2;

public class ScanCursor implements BindingIterator {
    /** The node owning this cursor. */
    final ConstantNode owner;
    /** Flag returned by isChanged. */
    protected boolean changed;
    /** Number of calls to advance since the last reset. */
    protected int count;

    public ScanCursor(final ConstantNode iterator) {
        this.owner = iterator;
        this.changed = false;
    }

    /**
     * Returns the owning node.
     *
     * @return the owning node.
     */
    public QueryNode getOwner() {
        return this.owner;
    }

    public boolean[] getFlags() {
        return ConstantNode.FLAGS;
    }

    public int[][] getKeyIndexes() {
        return null;
    }

    public Object[] getSlots() {
        return ConstantNode.VALUES;
    }

    public int arity() {
        return 0;
    }

    @Override
    public void reset() {
        this.count = 0;
        this.changed = !this.owner.satisfied;
    }

    public void markChanged() {
        this.changed = true;
    }

    public Object[] getValues() {
        return ConstantNode.VALUES;
    }

    @Override
    public boolean isChanged() {
        return this.changed;
    }

    @Override
    public void advance() {
        this.count++;
        this.changed = true;
    }
    public int getCount() {
        return this.count;
    }
}
