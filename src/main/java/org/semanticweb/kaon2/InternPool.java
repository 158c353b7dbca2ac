/*
 * Gives each distinct element one shared instance: intern returns the stored equal element, or
 * stores the canonical form of a new one, with lookups keyed by the elements' own hash and
 * equality.
 */
package org.semanticweb.kaon2;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class InternPool<E extends CacheableBase> extends IdentityMap<E> {

    protected final ReadWriteLock lock;

    public InternPool() {
        this.lock = new ReentrantReadWriteLock();
    }

    public E intern( E object ) {
        this.lock.readLock().lock();
        E obj;
        try {
            obj = this.get( object );
        }
        finally {
            this.lock.readLock().unlock();
        }
        if( obj == null ) {
            this.lock.writeLock().lock();
            try {
                // The read lock is dropped first because a held read lock cannot be upgraded to
                // the write lock; looking again under the write lock keeps two threads from both
                // storing an equal element.
                obj = this.get( object );
                if( obj == null ) {
                    obj = (E)object.canonicalize();
                    this.put( obj, obj );
                }
            }
            finally {
                this.lock.writeLock().unlock();
            }
        }
        return obj;
    }

    @Override
    protected int hash( Object object ) {
        return ( (CacheableBase)object ).computeHashCode();
    }

    @Override
    protected boolean keysEqual( Object object, Object other ) {
        return ( (CacheableBase)object ).isEqualTo( (CacheableBase)other );
    }

}
