/*
 * Presents one value as an Indexed sequence of length one that can be serialised. Its size is
 * always 1, and get returns that value for any index it is given.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;

/**
 * A holder of a single value.
 */
public class SingleValueHolder implements Indexed,Serializable {
	
	private static final long serialVersionUID=2066286220185363879L;
	
    protected final Object value;

    public SingleValueHolder(Object value) {
        this.value=value;
    }

    public int size() {
        return 1;
    }

    /**
     * The index is ignored, so even an out-of-range index returns the held value.
     */
    public Object get(int index) {
        return value;
    }
}
