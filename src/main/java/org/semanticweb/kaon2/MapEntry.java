package org.semanticweb.kaon2;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * An entry of an {@link AbstractHashMap}: one link of the chain of a hash slot. It holds one object
 * (of type WV: the key or the value, as the subclass decides) weakly; once that object is collected,
 * the entry is put on the map's reference queue and unlinked.
 */
public abstract class MapEntry<K,V,WV> extends WeakReference<WV> implements Map.Entry<K,V> {
    protected final int hash;
    /**
     * Entries of one slot form a singly linked chain through this field.
     */
    protected MapEntry<K,V,WV> next;

    protected MapEntry(ReferenceQueue<WV> queue,int hash,WV referent,MapEntry<K,V,WV> next) {
        // Passing the queue makes the collector enqueue this entry once the referent is cleared.
        super(referent,queue);
        // Kept here because the weakly held object may already be gone when the entry is unlinked.
        this.hash=hash;
        this.next=next;
    }

    /**
     * Whether the weakly held object is still there.
     */
    public boolean isLive() {
        return get()!=null;
    }

    public V setValue(V value) {
        // Entries are read-only.
        throw new UnsupportedOperationException();
    }

}
