package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;

/**
 * An immutable set holding two different elements, in the order given.
 */
final class PairSet<T> extends AbstractSet<T> implements Serializable
    {
    private static final long serialVersionUID = 1L;
    final T first;
    final T second;

    PairSet( final T _first, final T _second )
        {
        this.first = _first;
        this.second = _second;
        }

    @SuppressWarnings("unchecked")
    public Iterator<T> iterator()
        {
        return new PairIterator( this );
        }

    public int size()
        {
        // The size is fixed at 2; the constructor does not check whether the two elements differ.
        return 2;
        }

    public boolean contains( final Object _object )
        {
        return BaseObject.areEqual( first, _object ) || BaseObject.areEqual( second, _object );
        }

    public int hashCode()
        {
        // The hash is the sum of the element hashes, with null counting as 0, as the Set contract
        // requires for equality with other sets.
        return ( first == null ? 0 : first.hashCode() ) + ( second == null ? 0 : second.hashCode() );
        }
    }
