package org.semanticweb.kaon2;

/**
 * An unchecked exception carrying a message.
 */
public class KAON2MessageException extends RuntimeException {

	/**
	 * Construct an exception.
	 * @param message The message.
	 */
	public KAON2MessageException(String message) {
		super(message);
	}
	
}
