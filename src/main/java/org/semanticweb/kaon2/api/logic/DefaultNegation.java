/*
 * Formula node wrapping one subformula, a type separate from ClassicalNegation with the same
 * accessor.
 */
package org.semanticweb.kaon2.api.logic;

public interface DefaultNegation extends Formula {

    public Formula getFormula();
    
}
