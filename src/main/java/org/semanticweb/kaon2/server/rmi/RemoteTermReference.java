package org.semanticweb.kaon2.server.rmi;

import java.io.Serializable;

/**
 * Stands on the wire for a value that only the client can resolve: the index of an entry of the client's
 * {@link org.semanticweb.kaon2.TableCache}. The server treats it as an opaque constant; the client maps it back.
 */
public class RemoteTermReference implements Serializable {
    /**
     * Hash and equality depend on the index alone, so two references to the same cache entry are
     * interchangeable as map keys.
     */
    private static final long serialVersionUID=3181451066251359141L;

    public final int index;

    public RemoteTermReference(int index) {
        this.index=index;
    }

    public int hashCode() {
        return index;
    }

    public boolean equals(Object that) {
        return that instanceof RemoteTermReference && ((RemoteTermReference)that).index==index;
    }
}
