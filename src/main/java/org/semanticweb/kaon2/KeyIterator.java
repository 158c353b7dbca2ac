package org.semanticweb.kaon2;

import java.util.Iterator;

/**
 * An iterator over the keys of an abstract hash map.
 */
public class KeyIterator
		extends ElementIterator
		implements Iterator {

	/**
	 * the hash map this iterator should iterate over
	 */
	final AbstractHashMap map;

	/**
	 * Create a new key iterator from the given hash map
	 * 
	 * @param map
	 *          the map from which to create a key iterator
	 */
	protected KeyIterator(AbstractHashMap map) {
		super(map);

		this.map = map;
	}
	
	/**
	 * Obtains the key from the next entry
	 * 
	 * @return the key of the next entry in the iterator
	 */
	public Object next() {
		return advance().getKey();
	}
	
}
