package org.semanticweb.kaon2.api.flogic;

import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * An F-logic molecule: an object with an optional class it is an instance of, an optional class
 * it is a subclass of, and a list of method calls.
 */
public interface FMolecule extends FactFormula {

    /**
     * The module the molecule belongs to, or null.
     */
    public Term getModule();

    /**
     * The object is the only term of the molecule that the comments do not mark as optional.
     */
    public Term getObject();

    /**
     * The class the object is an instance of, or null.
     */
    public Term getInstanceOf();

    /**
     * The class the object is a subclass of, or null.
     */
    public Term getSubClassOf();

    public int getNumberOfMethodCalls();

    /**
     * index runs from 0 to getNumberOfMethodCalls()-1.
     */
    public FMethodCall getMethodCall(int index);

    /**
     * Returns a fresh copy of the method calls, so the caller may change the array.
     */
    public FMethodCall[] getMethodCalls();

    /**
     * Returns a molecule with these four terms. instanceOf and subClassOf may legitimately be
     * null, as their getters allow.
     */
    public FMolecule replaceTerms(Term module,Term object,Term instanceOf,Term subClassOf);

    /**
     * Returns a molecule with the given method calls; null keeps this molecule.
     */
    public FMolecule replaceMethodCalls(FMethodCall[] methodCalls);

}
