/*
 * Read-only forward iterator over a NodeList: starts at its head, follows each node's next link
 * until null; remove throws.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.NoSuchElementException;

public class NodeIterator<F> implements Iterator<F> {
	protected IterNode<F> node;

	public NodeIterator(NodeList<F> nodes) {
		node=nodes.head;
	}

	public boolean hasNext() {
		return node!=null;
	}

	public F next() {
		if (node==null) throw new NoSuchElementException();
		F result=node.value;
		node=node.next;
		return result;
	}

	public void remove() {
		throw new UnsupportedOperationException();
	}
}
