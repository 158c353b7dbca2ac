/*
 * Singly linked list node carrying a term, an int position and a payload; only next is mutable, so
 * nodes can be relinked.
 */
package org.semanticweb.kaon2;

public class ChainNode<F> {

    public final Term2 term;
    public final int position;
    public final F payload;
    public ChainNode<F> next;

    public ChainNode( Term2 term, int position, F payload, ChainNode<F> next ) {
        this.term = term;
        this.position = position;
        this.payload = payload;
        this.next = next;
    }

}
