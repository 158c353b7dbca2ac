package org.semanticweb.kaon2.api.flogic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A method call inside an F-logic molecule: a method name with arguments, and results that are
 * terms or, nested, F-logic molecules.
 */
public interface FMethodCall {

    public Term getMethodName();

    public FMethodCallType getType();

    public int getNumberOfArguments();

    /**
     * index runs from 0 to getNumberOfArguments()-1.
     */
    public Term getArgument(int index);

    /**
     * Returns a fresh copy of the arguments.
     */
    public Term[] getArguments();

    /**
     * Results run from index 0 to getNumberOfResults()-1. Each one is read with getResultTerm or
     * getResultFMolecule.
     */
    public int getNumberOfResults();

    /**
     * The term of the result at the index; for a nested molecule, its object.
     */
    public Term getResultTerm(int index);

    /**
     * The nested molecule of the result at the index, or null if the result is a plain term.
     */
    public FMolecule getResultFMolecule(int index);

    /**
     * Returns a fresh copy of the results; each is a Term or an FMolecule.
     */
    public Object[] getResults();

    /**
     * Returns a method call with the given parts; a null argument keeps that part.
     */
    public FMethodCall replaceParts(Term methodName,Term[] arguments,FMethodCallType type,Object[] results);

    /**
     * Returns a method call with the variables in the map replaced by their terms.
     */
    public FMethodCall apply(Map<Variable,Term> substitution);

    public Set<Variable> getFreeVariables();

    /**
     * Adds the free variables into the caller's set.
     */
    public void getFreeVariables(Set<Variable> result);

    /**
     * Closed means there are no free variables, while ground means there are no variables at all.
     */
    public boolean isClosed();

    public boolean isGround();

    /**
     * Appends the text to the caller's buffer, using the given namespaces.
     */
    public void toString(StringBuffer result,Namespaces namespaces);

    public Object accept(KAON2Visitor visitor);

}
