/*
 * Quantified formula pairing a set of bound variables with one body formula.
 */
package org.semanticweb.kaon2.api.logic;

import java.util.Set;

public interface Forall extends Formula {

    public Set<Variable> getBoundVariables();
    
    public Formula getFormula();
    
}
