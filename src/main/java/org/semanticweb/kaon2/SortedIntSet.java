package org.semanticweb.kaon2;

/**
 * A set of ints kept in ascending order in an array: <code>elements[0..size-1]</code>.
 */
public final class SortedIntSet {
    protected int[] elements;
    protected int size;

    public SortedIntSet() {
        elements=new int[10];
    }

    /**
     * Adds the value at its place in the order.
     *
     * @return <code>true</code> if the value was not in the set
     */
    public boolean add(final int value) {
        int index=0;
        // A linear search finds the first element that is not below the value.
        while (index<size && elements[index]<value)
            index++;
        if (index<size && elements[index]==value)
            return false;
        if (size==elements.length) {
            final int[] old=elements;
            // Capacity grows by half plus one: 10, 16, 25, 38.
            elements=new int[old.length*3/2+1];
            System.arraycopy(old,0,elements,0,size);
        }
        // This shifts the tail right by one slot, and arraycopy handles the overlap of source and
        // target.
        System.arraycopy(elements,index,elements,index+1,size-index);
        elements[index]=value;
        size++;
        return true;
    }
}
