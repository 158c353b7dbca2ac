package org.semanticweb.kaon2;

/**
 * The dependencies of one predicate; it grows until the analysis reaches its fixpoint.
 */
public class DependencySet {
    protected final DependencyList entries=new DependencyList();

    /**
     * Records that the predicate depends on itself.
     *
     * @return <code>true</code> if this was not known
     */
    public boolean addSelf(int key) {
        // If the index is already present with another kind, that kind stays and the result is
        // false.
        return entries.addValue(key,DependencyKind.TRANSITIVE);
    }

    /**
     * Adds the dependencies of the list from the given position on; they become transitive.
     *
     * @return <code>true</code> if a dependency was added
     */
    public boolean addAll(DependencyList list,int from) {
        boolean changed=false;
        // from lets a caller pass only the new tail: with from 3, the first three entries are
        // skipped as already merged.
        for (int index=from;index<list.getSize();index++) {
            DependencyKind kind=list.getValue(index);
            // A direct dependency of another predicate is only transitive for this one. COMPLETE
            // and REGISTRY are kept as they are.
            if (entries.addValue(list.getKey(index),kind==DependencyKind.DIRECT ? DependencyKind.TRANSITIVE : kind))
                changed=true;
        }
        return changed;
    }

    public int size() {
        return entries.getSize();
    }

    public int getKey(int index) {
        return entries.getKey(index);
    }

    public DependencyKind getValue(int index) {
        return entries.getValue(index);
    }
}
