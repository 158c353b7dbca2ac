/*
 * Lets an element hand itself to an Event visitor.
 */
package org.semanticweb.kaon2;

public interface Visitable
	{
	public void accept(Event event);
	}
