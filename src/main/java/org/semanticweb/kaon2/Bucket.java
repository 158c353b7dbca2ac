package org.semanticweb.kaon2;

/**
 * The values of one key of an {@link IntKeyedMultiMap}; a shared bucket copies its list before it is changed.
 */
public final class Bucket<E> {
    /**
     * Whether the list may still be in use elsewhere, so that it must not be changed in place.
     */
    protected boolean shared;
    protected NodeList<E> nodes;

    public Bucket(boolean shared,NodeList<E> nodes) {
        this.shared=shared;
        this.nodes=nodes;
    }

    /**
     * Makes the list of this bucket its own before it is changed.
     */
    public void prepareForMutation() {
        // Copy-on-write: the copy is made once; after that the bucket owns its list and changes go
        // to it directly.
        if (shared) {
            nodes=new NodeList<E>(nodes);
            shared=false;
        }
    }
}
