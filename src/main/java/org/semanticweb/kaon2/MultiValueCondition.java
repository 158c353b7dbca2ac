/*
 * Stores the given values in a fixed array that is read by position.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;

/**
 * A holder of several values.
 */
public class MultiValueCondition implements Indexed,Serializable {

    private static final long serialVersionUID=-4307541592203311625L;

    protected final Object[] values;

    public MultiValueCondition(Object... values) {
        // Copies the array, so later changes to the caller's array do not reach it.
        this.values=values.clone();
    }

    public int size() {
        return values.length;
    }

    public Object get(int index) {
        return values[index];
    }
}
