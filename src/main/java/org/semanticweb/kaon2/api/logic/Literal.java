/*
 * Atomic formula that also counts as a Fact through FactFormula, carrying a polarity, a predicate,
 * a module term and an argument array. Per-index checks report which kind of Term sits at a
 * position, and the replace methods return a Literal with the chosen parts swapped.
 */
package org.semanticweb.kaon2.api.logic;

/**
 * A literal: a predicate applied to arguments, with a polarity.
 */
public interface Literal extends Formula, FactFormula {

    public Term getModule();
    
    public boolean isPositive();
    
    public Predicate getPredicate();

    public PredicateSymbol getPredicateSymbol();
    
    public Term[] getArguments();
    
    public int getArity();
    
    /**
     * Pairs with getArgumentVariable, getArgumentConstant and getArgumentFunctionalTerm, which
     * take the same index, so a caller can test the kind before using the typed getter.
     */
    public boolean isArgumentBoundToVariable(int index);

    public boolean isArgumentBoundToConstant(int index);

    public boolean isArgumentBoundToFunctionalTerm(int index);

    public Term getArgument(int index);
    
    public Variable getArgumentVariable(int index);
    
    public Constant getArgumentConstant(int index);
    
    public FunctionalTerm getArgumentFunctionalTerm(int index);
    
    public boolean containsVariable(Variable variable);
    
    public Literal replacePredicate(Predicate predicate);
    
    /**
     * Takes the new polarity together with the new predicate, where replacePredicate takes only
     * the predicate.
     */
    public Literal replacePredicateAndPolarity(boolean newPolarity, Predicate predicate);
    
    public Literal replaceModule(Term module);
    
}
