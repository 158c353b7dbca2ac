/*
 * Copies the given elements once into a LinkedHashSet, which drops duplicates and keeps the first
 * occurrence's position, and wraps it as unmodifiable. Every query delegates to that copy, and the
 * hash code is computed on first use and cached.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An immutable set of any size that keeps the order in which its elements were given.
 */
final class MultiElementSet<T> extends AbstractSet<T> implements Serializable
    {
    private static final long serialVersionUID = 1L;
    private final Set<T> elements;
    /**
     * -1 means not yet computed; a set whose hash really is -1 is recomputed on each call.
     */
    private int hashCode;

    MultiElementSet( final Collection<? extends T> _collection )
        {
        this.elements = Collections.unmodifiableSet( new LinkedHashSet<T>( _collection ) );
        this.hashCode = -1;
        }

    MultiElementSet( final T[] _items )
        {
        // For example, the items {a, b, a} give a set of size 2 that iterates a, b.
        this( Arrays.asList( _items ) );
        }

    public Iterator<T> iterator()
        {
        return elements.iterator();
        }

    public int size()
        {
        return elements.size();
        }

    public boolean contains( final Object _object )
        {
        return elements.contains( _object );
        }

    public int hashCode()
        {
        if( hashCode == -1 )
            hashCode = elements.hashCode();
        return hashCode;
        }
    }
