package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An immutable set holding two different elements, in the order given.
 */
final class PairSet<T> extends AbstractSet<T> implements Serializable
    {
    private static final long serialVersionUID = 1L;
    private final T first;
    private final T second;

    PairSet( final T _first, final T _second )
        {
        this.first = _first;
        this.second = _second;
        }

    public Iterator<T> iterator()
        {
        return new Iterator<T>()
            {
            private int position;

            public boolean hasNext()
                {
                return position < 2;
                }

            public T next()
                {
                switch( position++ )
                    {
                    case 0:
                        return first;
                    case 1:
                        return second;
                    default:
                        throw new NoSuchElementException();
                    }
                }
            };
        }

    public int size()
        {
        return 2;
        }

    public boolean contains( final Object _object )
        {
        return BaseObject.areEqual( first, _object ) || BaseObject.areEqual( second, _object );
        }

    public int hashCode()
        {
        return ( first == null ? 0 : first.hashCode() ) + ( second == null ? 0 : second.hashCode() );
        }
    }
