package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of dependencies: predicate indexes with the kind of the dependency; each index occurs once.
 */
public class DependencyList {
    protected final List<Integer> keys;
    protected final List<DependencyKind> values;

    public DependencyList() {
        keys=new ArrayList<Integer>();
        values=new ArrayList<DependencyKind>();
    }

    public DependencyList(DependencyList other) {
        // The copy has its own lists, so adding to either list leaves the other unchanged.
        keys=new ArrayList<Integer>(other.keys);
        values=new ArrayList<DependencyKind>(other.values);
    }

    /**
     * Adds the dependency unless the list has one on the same predicate.
     *
     * @return <code>true</code> if the dependency was added
     */
    public boolean addValue(int key,DependencyKind value) {
        // The first kind recorded for a predicate wins; a later kind for the same index is
        // ignored. contains scans the list, so each add is linear in its size.
        if (keys.contains(Integer.valueOf(key)))
            return false;
        keys.add(Integer.valueOf(key));
        values.add(value);
        return true;
    }

    public void addAll(DependencySet set) {
        // Entries of the set keep their order, and ones already listed keep their old kind.
        for (int index=0;index<set.size();index++)
            addValue(set.getKey(index),set.getValue(index));
    }

    public int getSize() {
        return keys.size();
    }

    public int getKey(int index) {
        return keys.get(index).intValue();
    }

    public DependencyKind getValue(int index) {
        return values.get(index);
    }
}
