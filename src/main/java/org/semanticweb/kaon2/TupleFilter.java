package org.semanticweb.kaon2;

/**
 * Used to filter out some tuples before they appear in a cursor.
 */
public interface TupleFilter extends TupleHandler {
	
	/**
	 * Decides whether the tuple should be kept or not.
	 * @param tuple the input tuple
	 * @return true, if the tuple should be added to a cursor
	 */
	boolean accepts(Object[] tuple);
		
}
