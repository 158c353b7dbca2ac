/*
 * Holds its elements in an array filled once by a constructor. AbstractList builds equality, hash
 * code and iteration from get and size, and since set, add and remove are not overridden, the
 * inherited ones throw UnsupportedOperationException.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Collection;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

/**
 * An unmodifiable list over an array of its own; equality and hash code are those of lists.
 */
public class ImmutableLists<E> extends AbstractList<E> implements RandomAccess, Serializable {
    private static final long serialVersionUID=-6010472924581218213L;

    protected final Object[] elements;

    public ImmutableLists(Collection<? extends E> elements) {
        this.elements=elements.toArray();
    }

    public ImmutableLists(E[] elements) {
        // clone keeps later writes to the caller's array out of the list.
        this.elements=elements.clone();
    }

    public ImmutableLists(E first,E second) {
        this.elements=new Object[] { first,second };
    }

    /**
     * Returns an unmodifiable copy of the list.
     */
    public static <E> ImmutableLists<E> fromList(List<? extends E> list) {
        return new ImmutableLists<E>(list);
    }

    @SuppressWarnings("unchecked")
    public E get(int index) {
        // The cast is unchecked but holds, because every constructor fills the array only from
        // arguments typed E.
        return (E)elements[index];
    }

    public int size() {
        return elements.length;
    }

    @SuppressWarnings("unchecked")
    public ListIterator<E> listIterator(int index) {
        // index may equal the size, which places the iterator after the last element; a list of 3
        // accepts 0 through 3.
        if (index<0 || index>elements.length)
            throw new IndexOutOfBoundsException(String.valueOf(index));
        return new IndexedListIterator(this,index);
    }

}
