package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An exception which wraps a KAON2Exception as its cause.
 */
public class WrappedKAON2Exception extends Base {

	/**
	 * Construct a new wrapped KAON2 exception.
	 * @param throwable The KAON2Exception to be wrapped into this exception.
	 */
	public WrappedKAON2Exception(KAON2Exception throwable) {
		initCause(throwable);
	}
	
}
