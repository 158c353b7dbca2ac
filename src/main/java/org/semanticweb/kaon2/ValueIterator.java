/*
 * Iterates a hash map's values, with next advancing the inherited element iterator and returning
 * that entry's value.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;

public class ValueIterator
	extends ElementIterator
	implements Iterator
{
	final AbstractHashMap owner;

	protected ValueIterator(AbstractHashMap owner) {
		super(owner);
		this.owner = owner;
	}

	public Object next() {
		return advance().getValue();
	}
}
