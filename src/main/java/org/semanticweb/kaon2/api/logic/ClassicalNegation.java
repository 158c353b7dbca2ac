/*
 * Formula node wrapping a single subformula, reached through getFormula.
 */
package org.semanticweb.kaon2.api.logic;

public interface ClassicalNegation extends Formula {

    public Formula getFormula();
    
}
