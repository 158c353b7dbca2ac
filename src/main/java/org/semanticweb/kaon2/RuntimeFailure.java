/*
 * Unchecked exception that carries only a message, so it can be thrown without a throws clause.
 */
package org.semanticweb.kaon2;

public class RuntimeFailure extends RuntimeException {

    public RuntimeFailure(String message) {
        super(message);
    }
    
}
