/*
 * Hashable, comparable key built from an int array, so a sequence of ints can index a hash table
 * by content rather than by array identity.
 */
package org.semanticweb.kaon2;

/** A class used to store list of int's in a hash table. */

public class IntArrayKey {

    public final int[] elements;
    /**
     * Fixed at construction; the array is stored as given, so changing its elements later leaves
     * this hash out of step with equals.
     */
    public final int hash;

    public IntArrayKey(int[] elements) {
        this.elements=elements;
        int hashCode=0;
        for (int element : elements)
            hashCode=hashCode*7+element;
        this.hash=hashCode;
    }

    @Override
    public boolean equals(Object other) {
        if (this==other) return true;
        if (!(other instanceof IntArrayKey)) return false;
        IntArrayKey key=(IntArrayKey)other;
        // Cheap hash and length checks reject most unequal keys before the element-by-element
        // loop.
        if (hash!=key.hash || elements.length!=key.elements.length) return false;
        for (int j=0;j<elements.length;j++)
            if (elements[j]!=key.elements[j]) return false;
        return true;
    }

    @Override
    public int hashCode() {
        return hash;
    }
}
