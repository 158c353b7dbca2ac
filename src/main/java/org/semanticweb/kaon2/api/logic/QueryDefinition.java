/*
 * Axiom pairing a formula with its distinguished variables, readable one by index or all as an
 * array.
 */
package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Axiom;

public interface QueryDefinition extends Axiom {  

    public Formula getFormula();
    
    public int getNumberOfDistinguishedVariables();
    
    public Variable getDistinguishedVariable(int index);
    
    public Variable[] getDistinguishedVariables();
    
}
