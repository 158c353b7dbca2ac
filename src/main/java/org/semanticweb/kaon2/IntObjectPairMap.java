package org.semanticweb.kaon2;

import java.util.HashMap;

/**
 * A map keyed by an int and two objects compared by identity (the hash-consed terms and headers).
 */
public final class IntObjectPairMap<K1,K2,V> {
    protected final HashMap<IntObjectMap.Key,V> map=new HashMap<IntObjectMap.Key,V>();

    /**
     * Each call builds a new key; a put with a key equal to an earlier one replaces that value.
     */
    public V get(int key,K1 first,K2 second) {
        return map.get(new IntObjectMap.Key(key,first,second));
    }

    public void put(int key,K1 first,K2 second,V value) {
        map.put(new IntObjectMap.Key(key,first,second),value);
    }

    public void clear() {
        map.clear();
    }
}
