package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An object list supporting the equivalence class partitioning algorithm.
 * Internally, the object list maintains equivalence classes as
 * linked lists.
 */
public final class ObjectList {

    /**
     * The initial size of the object and link arrays.
     */
    protected static final int INITIAL_SIZE = 512;

    /**
     * The stride between two elements of the links array.
     */
    protected static final int STRIDE = 2;

    /**
     * The array of objects in this object list.
     */
    protected Object[] objects = new Object[INITIAL_SIZE];

    /**
     * The array of links between elements of this list.
     */
    protected int[] links = new int[INITIAL_SIZE * STRIDE];

    /**
     * The current size of this object list.
     */
    protected int size = 0;

    /**
     * Clear this object list.
     */
    public void clear() {
        size = 0;
    }

    /**
     * Obtain the object contained in this object list at the
     * given index.
     * @param index the index in this object list
     * @return the object contained in this object list at the
     * given index
     */
    public Object get(int index) {
        return objects[index];
    }

    /**
     * Obtain the index of the head element in the equivalence class
     * of the element currently at the given index. This method is only valid
     * for those indexes that were returned as a result of calling
     * {@link #add(Object)}.
     * @param index the index in this object list
     * @return the index of the head element in the same equivalence class
     * of the element currently at the given index
     */
    public int getHead(int index) {
        return links[index * STRIDE];
    }

    /**
     * Obtain the index of the next element in the equivalence class of the
     * element currently at the given index.
     * @param index the index in this object list
     * @return the index of the next element in the same equivalence class
     * of the element currently at the given index, or -1 if there is none
     */
    public int getNext(int index) {
        return links[index * STRIDE + 1];
    }

    /**
     * Add an element to the end of this object list.
     * @param element the element to be added to this object list
     * @return the index of the element just added to this object list,
     * which may be used to form equivalence classes
     */
    public int add(Object element) {
        if (size >= objects.length) {
            Object[] temp = new Object[objects.length + INITIAL_SIZE];
            System.arraycopy(objects, 0, temp, 0, objects.length);
            objects = temp;
            int[] tmp = new int[links.length + INITIAL_SIZE * STRIDE];
            System.arraycopy(links, 0, tmp, 0, links.length);
            links = tmp;
        }
        objects[size] = element;
        int index = size * STRIDE;
        links[index] = size;
        links[index + 1] = -1;
        return size++;
    }

    /**
     * Link two elements of this object list that should be in the same
     * equivalence class. The chain starting at index <code>b</code> is
     * appended to the end of the chain containing index <code>a</code>,
     * and every element of the appended chain gets <code>a</code> as its head.
     * @param a an index for an element in this object list
     * @param b an index for another element in this object list
     */
    public void link(int a, int b) {
        int stop = EquivalenceClasses.stopRequested;

        // find the last element of the chain starting at a
        int last = a;
        for (;;) {
            int next = links[last * STRIDE + 1];
            if (next == -1) {
                break;
            }
            last = next;

            if (stop != 0) {
                KAON2Exception.flag = !KAON2Exception.flag;
                break;
            }
        }

        links[last * STRIDE + 1] = b;

        int current = b;
        do {
            links[current * STRIDE] = a;
            current = links[current * STRIDE + 1];
        } while (current != -1);
    }
}
