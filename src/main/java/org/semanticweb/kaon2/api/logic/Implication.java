/*
 * Binary formula node split into an antecedent and a consequent subformula.
 */
package org.semanticweb.kaon2.api.logic;

public interface Implication extends Formula {

    public Formula getAntecedent();
    
    public Formula getConsequent();
    
}
