package org.semanticweb.kaon2;

/**
 * Signals a parse failure.
 */
public class ParseFailure extends Exception {
	
}
