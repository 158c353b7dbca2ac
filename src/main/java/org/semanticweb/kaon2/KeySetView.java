/*
 * A live Set view of an AbstractHashMap's keys that delegates iteration, lookup, removal and
 * clearing to the map.
 */
package org.semanticweb.kaon2;

import java.util.AbstractSet;
import java.util.Iterator;

public class KeySetView extends AbstractSet {
    final AbstractHashMap map;

    protected KeySetView(AbstractHashMap map) {
        this.map = map;
    }

    public Iterator iterator() { return new KeyIterator(map); }

    /**
     * Reads the map's size field directly, so the view always shows the current count.
     */
    public int size() { return map.size; }

    public boolean contains(Object key) { return map.containsKey(key); }

    public boolean remove(Object key) { return map.remove(key)!=null; }

    public void clear() { map.clear(); }
}
