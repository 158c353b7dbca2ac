/*
 * Checked exception with no message or cause; its protected constructor limits creation to this
 * package and to subclasses.
 */
package org.semanticweb.kaon2;

public class RuleException extends Exception {

    protected RuleException() {
    }
    
}
