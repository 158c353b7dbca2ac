/*
 * Receives elements of type E one at a time through accept.
 */
package org.semanticweb.kaon2;

public interface Sink<E> {

	public void accept(E element);

}
