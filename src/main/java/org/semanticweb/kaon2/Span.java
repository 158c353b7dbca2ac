package org.semanticweb.kaon2;

/**
 * A pair of begin and end positions.
 */
public class Span {

	public int begin;
	public int end;
	
	protected Span() {
	}
	
}
