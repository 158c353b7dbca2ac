/*
 * Keeps ints in strictly descending order without duplicates in a growable array; bound is the
 * smallest stored value, so smaller inputs are appended at the end.
 */
package org.semanticweb.kaon2;

public class BoundedIntSet {
    protected int[] values = new int[10];
    protected int bound = Integer.MAX_VALUE;
    protected int size = 0;

    public void reset() {
        bound = Integer.MAX_VALUE;
        size = 0;
    }

    /**
     * Adding 5, 3, 7, 4 yields [7,5,4,3]: 7 and 4 are inserted before the first smaller entry
     * after the tail is shifted right, and an equal entry ends the scan with no change.
     */
    protected void add(int n) {
        if (n < bound) {
            ensureCapacity();
            values[size++] = n;
            bound = n;
        } else
            for (int i = 0; i < size; ++i) {
                int temp = values[i];
                if (n == temp)
                    return;
                else if (temp < n) {
                    ensureCapacity();
                    System.arraycopy(values, i, values, i+1, size-i);
                    values[i] = n;
                    ++size;
                    return;
                }
            }
    }

    protected void ensureCapacity() {
        if (size >= values.length) {
            int[] temp = new int[values.length+10];
            System.arraycopy(values, 0, temp, 0, values.length);
            values = temp;
        }
    }
}
