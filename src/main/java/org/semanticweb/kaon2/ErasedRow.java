package org.semanticweb.kaon2;

import java.io.Serializable;

/**
 * The mark of a deleted row in a {@link TupleStore}.
 */
public final class ErasedRow implements Serializable {
    private static final long serialVersionUID=2853154740521108442L;

    public static final ErasedRow INSTANCE=new ErasedRow();

    private ErasedRow() {
    }

    /**
     * Deserialization yields the shared instance, so erased rows can still be recognized with ==.
     */
    protected Object readResolve() {
        return INSTANCE;
    }
}
