package org.semanticweb.kaon2;

import java.util.List;

/**
 * Sink which prepends objects to an ordering list.
 */
final class PrependCollector implements Sink {

	final List ordering;
	final RelationMap relationMap;
	
	/**
	 * Creates a prepend collector.
	 * 
	 * @param relationMap the relation map this collector belongs to.
	 * @param ordering the list to put the result in.
	 */
	PrependCollector(RelationMap relationMap,List ordering) {
		this.relationMap = relationMap;
		this.ordering = ordering;
	}
	
	/**
	 * Inserts the given object at the front of the ordering.
	 * 
	 * @param object the object to prepend.
	 */
	public void accept(Object object) {
		this.ordering.add(0,object);
	}
	
}
