/*
 * Term identified by a variable name string.
 */
package org.semanticweb.kaon2.api.logic;

/**
 * A variable.
 */
public interface Variable extends Term {

    public String getVariableName();
    
}
