/*
 * Each pair is stored under a Key that compares the int by value and the object by identity, so
 * two equal but distinct objects make different keys; get and put leave the second object of Key
 * null.
 */
package org.semanticweb.kaon2;

import java.util.HashMap;

/**
 * A map keyed by an int and an object compared by identity (the hash-consed terms and headers).
 */
public final class IntObjectMap<K,V> {
    protected final HashMap<Key,V> map=new HashMap<Key,V>();

    public V get(int key,K object) {
        return map.get(new Key(key,object,null));
    }

    public void put(int key,K object,V value) {
        map.put(new Key(key,object,null),value);
    }

    public void clear() {
        map.clear();
    }

    static final class Key {
        final int key;
        final Object first;
        final Object second;

        Key(int key,Object first,Object second) {
            this.key=key;
            this.first=first;
            this.second=second;
        }

        public int hashCode() {
            // identityHashCode keeps the hash consistent with the == tests in equals; a null
            // second object hashes to 0.
            return key*31+System.identityHashCode(first)*7+System.identityHashCode(second);
        }

        public boolean equals(Object that) {
            if (!(that instanceof Key))
                return false;
            Key other=(Key)that;
            return key==other.key && first==other.first && second==other.second;
        }
    }
}
