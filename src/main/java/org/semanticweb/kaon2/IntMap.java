/*
 * Wraps a HashMap, boxing each int key with Integer.valueOf; get returns null both for an absent
 * key and for one mapped to null.
 */
package org.semanticweb.kaon2;

import java.util.HashMap;

/**
 * A map from int keys to values.
 */
public final class IntMap<V> {
    protected final HashMap<Integer,V> map=new HashMap<Integer,V>();

    public V get(int key) {
        return map.get(Integer.valueOf(key));
    }

    public void put(int key,V value) {
        map.put(Integer.valueOf(key),value);
    }

    public void clear() {
        map.clear();
    }
}
