/*
 * Live view of an AbstractHashMap's values: size comes from the map's size field, contains uses
 * containsValue, clear empties the whole map, and ValueIterator walks the values.
 */
package org.semanticweb.kaon2;

import java.util.AbstractCollection;
import java.util.Iterator;

public class ValueCollection extends AbstractCollection {
	final AbstractHashMap map;

	protected ValueCollection(AbstractHashMap map) {
		super();
		this.map=map;
	}

	@Override
	public Iterator iterator() {
		return new ValueIterator(map);
	}

	@Override
	public int size() {
		return map.size;
	}

	@Override
	public boolean contains(Object o) {
		return map.containsValue(o);
	}

	@Override
	public void clear() {
		map.clear();
	}

}
