/*
 * Converts collections and arrays into sets, choosing a representation by size. One element gives
 * a SingletonSet and two give a PairSet, or a singleton when the two are equal. Any other size
 * gives a MultiElementSet. A collection that is already one of these three set types is returned
 * as it is, without copying.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Factory methods for sets.
 */
public class AnnotationSets
    {
    public static <T> Set<T> toSet( final Collection<? extends T> _collection )
        {
        if( _collection instanceof MultiElementSet )
            return (MultiElementSet<T>) _collection;
        if( _collection instanceof SingletonSet )
            return (SingletonSet<T>) _collection;
        if( _collection instanceof PairSet )
            return (PairSet<T>) _collection;
        
        // An empty collection matches neither branch and falls through to MultiElementSet.
        if( _collection.size() == 1 )
            return AnnotationSets.<T>singleton( _collection.iterator().next() );
        else if( _collection.size() == 2 )
            {
            final Iterator<? extends T> _iter = _collection.iterator();
            // The two elements go through pair, so a two-element list holding equal items becomes
            // a singleton.
            return pair( _iter.next(), _iter.next() );
            }
        
        return new MultiElementSet<T>( _collection );
        }

    public static <T> Set<T> singleton( final T _singleton )
        {
        return new SingletonSet<T>( _singleton );
        }

    public static <T> Set<T> pair( final T _first, final T _second )
        {
        // Null-safe equality: pair(null, null) yields singleton(null), while pair(null, x) with x
        // non-null yields a PairSet.
        if( ( _first == null ? _second == _first : _first.equals( _second ) ) )
            return singleton( _first );
        else
            return new PairSet<T>( _first, _second );
        }

    public static <T> Set<T> fromArray (final T[] _items)
        {
        // Arrays of length 0 or 3+ become a MultiElementSet; a null array fails on the length
        // read.
        if( _items.length == 1 )
            return singleton( _items[ 0 ] );
        else if( _items.length == 2 )
            return pair( _items[ 0 ], _items[ 1 ] );
        else
            return new MultiElementSet<T>( _items );
        }
    }
