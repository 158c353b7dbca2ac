package org.semanticweb.kaon2;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class InternTable<E extends CacheableBase> extends IdentityMap<E> {

    protected final ReadWriteLock lock;

    public InternTable() {
        this.lock = new ReentrantReadWriteLock();
    }

    public E intern( E object ) {
        this.lock.readLock().lock();
        E obj;
        try {
            obj = (E)this.get( object );
        }
        finally {
            this.lock.readLock().unlock();
        }
        if( obj == null ) {
            this.lock.writeLock().lock();
            try {
                obj = (E)this.get( object );
                if( obj == null ) {
                    obj = (E)object.createCanonical();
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
        return ( (CacheableBase)object ).cacheHash();
    }

    @Override
    protected boolean matches( Object object, Object other ) {
        return ( (CacheableBase)object ).cacheEquals( (CacheableBase)other );
    }

}
