package org.semanticweb.kaon2;

import java.lang.ref.ReferenceQueue;

/**
 * An entry of a {@link LinkedHashTable}: holds its key weakly and its value strongly.
 */
public class LinkedHashNode<K,V,WK extends K> extends MapEntry<K,V,WK> {
    protected final V value;

    public LinkedHashNode(ReferenceQueue<WK> queue,int hash,WK key,V value,MapEntry<K,V,WK> next) {
        super(queue,hash,key,next);
        this.value=value;
    }

    public K getKey() {
        // The weakly held key, which is null once it has been collected; the value stays
        // reachable.
        return get();
    }

    public V getValue() {
        return value;
    }

}
