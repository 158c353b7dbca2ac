package org.semanticweb.kaon2;

/**
 * A cache of predicate rows, one for each predicate of the source index.
 * Rows are created lazily.
 */
public final class TableCache {

    protected final PredicateIndex source;
    protected final PredicateRow[] entries;

    /**
     * Create a new cache.
     *
     * @param source the source index for which to create the cache.
     */
    public TableCache(PredicateIndex source) {
        this.source=source;
        this.entries=new PredicateRow[this.source.size()];
    }

    /**
     * Get the predicate index for which this cache was created.
     *
     * @return the predicate index for which this cache was created.
     */
    public PredicateIndex getSource() {
        return source;
    }

    /**
     * Get the cache row for the specified index.
     *
     * @param index the index.
     * @return the cache row for the specified predicate index.
     */
    public PredicateRow getEntry(int index) {
        PredicateRow entry=entries[index];
        if (entry==null) {
            entry=new PredicateRow(this,source.predicateAt(index),index);
            entries[index]=entry;
        }
        return entry;
    }

    /**
     * Reset the cache.
     */
    public void reset() {
        for(PredicateRow entry:entries) {
            if (entry!=null)
                entry.clear();
            if (PredicateRow.enabled) return;
        }
    }

}
