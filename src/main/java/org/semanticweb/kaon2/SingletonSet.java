/*
 * Holds one element, which may be null; AbstractSet builds equals and the other read operations
 * from the iterator, size and contains given here.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * An immutable set holding one element.
 */
final class SingletonSet<T> extends AbstractSet<T> implements Serializable
    {
    private static final long serialVersionUID = 1L;
    private final T element;

    SingletonSet( final T _element )
        {
        this.element = _element;
        }

    public Iterator<T> iterator()
        {
        return new Iterator<T>()
            {
            // The first next call sets this, so each iterator yields the element once and then
            // throws NoSuchElementException.
            private boolean done;

            public boolean hasNext()
                {
                return !done;
                }

            public T next()
                {
                if( done )
                    throw new NoSuchElementException();
                done = true;
                return element;
                }
            };
        }

    public int size()
        {
        return 1;
        }

    public boolean contains( final Object _object )
        {
        // A null element matches only a null argument.
        return element == null ? _object == null : element.equals( _object );
        }

    public int hashCode()
        {
        // Keeps the Set rule that the hash is the sum of element hashes, with null counting as 0.
        return element == null ? 0 : element.hashCode();
        }
    }
