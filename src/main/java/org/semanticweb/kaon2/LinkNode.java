/*
 * Mutable node linking a clause to neighbours; clear drops references but leaves depth and count
 * unchanged.
 */
package org.semanticweb.kaon2;

public class LinkNode {
	public Clause payload;
	public Chain next;
	public Chain previous;
	public int depth;
	public int count;

	protected LinkNode() {}
	
	public void clear() {
		payload=null;
		previous=null;
		next=null;
	}
}
