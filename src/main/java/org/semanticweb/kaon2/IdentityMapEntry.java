package org.semanticweb.kaon2;

import java.lang.ref.ReferenceQueue;

/**
 * An entry of an {@link IdentityMap}: key and value are one object, held weakly.
 */
public class IdentityMapEntry<E> extends MapEntry<E,E,E> {

    public IdentityMapEntry(ReferenceQueue<E> queue,int hash,E key,E value,MapEntry<E,E,E> next) {
        // The value argument is not stored: getValue returns the key's referent, the same object.
        super(queue,hash,key,next);
    }

    public E getKey() {
        return get();
    }

    public E getValue() {
        return get();
    }

}
