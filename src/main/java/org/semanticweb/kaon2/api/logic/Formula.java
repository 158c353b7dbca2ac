package org.semanticweb.kaon2.api.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;

/**
 * A logical formula, which can also be used wherever an Axiom is expected.
 */
public interface Formula extends Axiom {

    /**
     * The identifier the formula was created with, or null if it has none.
     */
    public Object getAxiomID();

    public Set<Variable> getFreeVariables();
    
    /**
     * Adds the free variables into the caller's set, so one set can gather them across many
     * formulas.
     */
    public void getFreeVariables(Set<Variable> result);
    
    public boolean isClosed();

    public boolean isGround();

    /**
     * Replaces variables according to the map and returns the result as a Formula.
     */
    public Formula apply(Map<Variable,Term> substitution);

    public boolean isInNNF();

    public Formula getNNF();

    /**
     * Classical complement already in negation normal form; contrast getDefaultComplementNNF.
     */
    public Formula getClassicalComplementNNF();

    public Formula getDefaultComplementNNF();
    
}
