package org.semanticweb.kaon2;

public class DerivationSet {
    protected int[] items = new int[10];

    protected int size = 0;

    public void add(int id) {
        if (items.length == size) {
            int[] b = new int[2 * items.length];
            System.arraycopy(items, 0, b, 0, items.length);
            items = b;
        }
        items[size++] = id;
    }

    public void clear() {
        size = 0;
    }

    public boolean isEmpty() {
        return size == 0;
    }

    /**
     * Returns whether no literal is selected, so that the first (maximal) literal takes part in inferences.
     */
    public boolean isUnrestricted() {
        return size == 0;
    }

    /**
     * Selects exactly the literal at the given position.
     */
    public void restrictTo(int i) {
        size = 0;
        add(i);
    }

    public int size() {
        return size;
    }

    public int get(int i) {
        return items[i];
    }

    public boolean contains(int i) {
        for(int t=0; t<size; t++) {
            if (items[t]==i)
                return true;
            if (Clause.stopFlag != 0)
                break;
        }
        return false;
    }
}
