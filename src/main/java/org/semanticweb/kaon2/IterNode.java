package org.semanticweb.kaon2;

/**
 * A node of a {@link NodeList}.
 */
public final class IterNode<F> {
    public final F value;
    /**
     * Mutable, so nodes can be relinked or cut off without copying values.
     */
    public IterNode<F> next;

    public IterNode(F value,IterNode<F> next) {
        this.value=value;
        this.next=next;
    }
}
