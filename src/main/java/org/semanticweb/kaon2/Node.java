package org.semanticweb.kaon2;

/**
 * A node of the three-level index {@link Config}: an inner node ({@link TreeNode}) keyed by symbols, or a
 * list of entries ({@link LinkedEntryList}). Nodes are shared between an index and its copies; a node is
 * copied before it is changed through a copy.
 */
public abstract class Node<F> {
    public abstract Node<F> getChild(int index);

    public abstract Node<F> getChildAndTouch(int index);

    public abstract Node<F> getOrCreateChild(int index,boolean retainCursor);

    public abstract ClauseIterator<F> cursor();

    /**
     * Used before a change through a copy of the index, so that the original index keeps its own
     * node.
     */
    public abstract Node<F> copy();

    public abstract void put(Term2 elem,int arity,F value);

    public abstract boolean remove(Term2 elem,int arity,F value);
}
