package org.semanticweb.kaon2.extensionapi.datatype;

import org.semanticweb.kaon2.DatatypeManager;

/**
 * Class that can be used to register datatype handlers, and to specify datatypes as disjoint or included in
 * one another.
 */
public class Datatypes {

	public static boolean registered=false;
	
	/**
	 * Register a datatype handler with KAON2.
	 * 
	 * @param handler	the handler to register
	 */
	public static void registerDatatypeHandler(DatatypeHandler handler) {
		DatatypeManager.INSTANCE.registerHandler(handler);
	}
	
	/**
	 * Indicate that the set of values covered by the datatype specified by first URI is included in that specifies by the second.
	 * 
	 * @param URI1	the first URI
	 * @param URI2	the second URI
	 */
	public static void addDatatypeInclusion(String URI1, String URI2) {
		DatatypeManager.INSTANCE.addInclusion(URI1,URI2);
	}
	
	/**
	 * Indicate that the set of values covered by the datatype specified by first URI is disjoin from that specifies by the second.
	 * 
	 * @param URI1	the first URI
	 * @param URI2	the second URI
	 */
	public static void addDatatypeDisjointness(String URI1, String URI2) {
		DatatypeManager.INSTANCE.addDisjointness(URI1,URI2);
	}
    
}
