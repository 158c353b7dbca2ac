/*
 * Pairs a node with a dirty flag; advance swaps a dirty node for its copy once and then clears the
 * flag.
 */
package org.semanticweb.kaon2;

public class Holder<F> {
    public boolean dirty;
    public Node<F> node;

    public Holder(boolean dirty,Node<F> node) {
        this.dirty=dirty;
        this.node=node;
    }

    public void advance() {
        if (dirty) {
            node=node.copy();
            dirty=false;
        }
    }
}
