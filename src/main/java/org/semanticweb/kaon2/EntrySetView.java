/*
 * Gives a live Set view of an AbstractHashMap's entries in which size, iteration, removal and
 * clearing all act directly on the owning map. Membership and removal look only at the entry's
 * key, never at its value.
 */
package org.semanticweb.kaon2;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.Map;

class EntrySetView extends AbstractSet {
    final AbstractHashMap owner;

    EntrySetView(AbstractHashMap owner) {
        this.owner = owner;
    }

    @Override
    public Iterator iterator() {
        return new EntryIterator(owner);
    }

    @Override
    public int size() {
        return owner.size;
    }

    @Override
    public boolean contains(Object o) {
        // Any object that is not a Map.Entry gives false instead of a cast failure.
        if (!(o instanceof Map.Entry))
            return false;
        Map.Entry e = (Map.Entry) o;
        // The entry's value is ignored, so an entry whose key is present counts as contained
        // whatever its value.
        return owner.containsKey(e.getKey());
    }

    @Override
    public boolean remove(Object o) {
        if (!(o instanceof Map.Entry))
            return false;
        Map.Entry e = (Map.Entry) o;
        Object key = e.getKey();
        return owner.remove(key)!=null;
    }

    @Override
    public void clear() {
        owner.clear();
    }
}
