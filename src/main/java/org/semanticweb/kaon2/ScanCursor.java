package org.semanticweb.kaon2;

public class ScanCursor implements BindingIterator {
    /** The node owning this cursor. */
    final FlagState owner;
    /** Flag returned by isChanged. */
    protected boolean changed;
    /** Number of calls to advance since the last reset. */
    protected int count;

    public ScanCursor(final FlagState iterator) {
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
        return FlagState.emptyFlags;
    }

    public int[][] getKeyIndexes() {
        return null;
    }

    public Object[] getBindings() {
        return FlagState.emptyObjects;
    }

    public int arity() {
        return 0;
    }

    @Override
    public void open() {
        this.count = 0;
        this.changed = !this.owner.isSet();
    }

    public void close() {
        this.changed = true;
    }

    public Object[] getRow() {
        return FlagState.emptyObjects;
    }

    @Override
    public boolean isAfterLast() {
        return this.changed;
    }

    @Override
    public void next() {
        this.count++;
        this.changed = true;
    }
    public int getCount() {
        return this.count;
    }
}
