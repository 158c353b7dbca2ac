package org.semanticweb.kaon2;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * A substitution: bindings of variables to terms. A bound term replaces its variable as a marked term,
 * so that later inferences do not rewrite inside the substituted part.
 */
public final class Chain {
    /** the empty substitution; it is never bound */
    public static final Chain EMPTY=new Chain();
    /** the empty substitution used as a default argument; it is never bound */
    public static final Chain DEFAULT=EMPTY;

    /**
     * Keyed by identity, so two distinct variable objects are always distinct keys, whatever their
     * equals says.
     */
    protected final Map<VariableTerm,Term2> bindings;

    public Chain() {
        bindings=new IdentityHashMap<VariableTerm,Term2>();
    }

    public Chain(Chain source) {
        bindings=new IdentityHashMap<VariableTerm,Term2>(source.bindings);
    }

    public void bind(VariableTerm variable,Term2 term) {
        // EMPTY and DEFAULT are shared instances, and binding one would change the substitution
        // for every user of it.
        if (this==EMPTY)
            throw new IllegalStateException();
        bindings.put(variable,term);
    }

    public Term2 getBinding(VariableTerm variable) {
        return bindings.get(variable);
    }

    public boolean isEmpty() {
        return bindings.isEmpty();
    }

    public void reset() {
        bindings.clear();
    }

    public void clear() {
        bindings.clear();
    }

    /**
     * Follows the bindings of a variable until an unbound variable or a non-variable term is reached.
     */
    public Term2 dereference(Term2 term) {
        while (term instanceof VariableTerm) {
            Term2 bound=bindings.get(term);
            // A variable bound to itself counts as unbound; this also ends the loop.
            if (bound==null || bound==term)
                return term;
            term=bound;
        }
        return term;
    }

    /**
     * Applies this substitution to a term; the bindings are applied once, so a substitution made by
     * {@link #unify} is applied in its solved form.
     */
    public Term2 transformLiteral(TermFactory factory,Term2 term) {
        // A ground term has no variables, so it is returned without being walked.
        if (bindings.isEmpty() || term.getHeader().ground)
            return term;
        if (term instanceof VariableTerm) {
            Term2 bound=bindings.get(term);
            // A variable bound to another variable is returned as it is; a bound compound term is
            // normalized by the factory.
            if (bound==null || bound==term || bound instanceof VariableTerm)
                return bound==null ? term : bound;
            return factory.normalize(bound);
        }
        switch (term.getKind()) {
        // getKind() is the number of arguments, as the loops in unify show; a non-variable term
        // without arguments has nothing to substitute.
        case 0:
            return term;
        case 1: {
            Term2 argument=term.copyWith(0);
            Term2 newArgument=transformLiteral(factory,argument);
            // Returning the same object when nothing changed lets callers test for no change by
            // identity, and avoids building new terms.
            if (newArgument==argument)
                return term;
            return factory.getUnary(term.isPositive(),term.getStart(),newArgument);
        }
        default: {
            Term2 argument0=term.copyWith(0);
            Term2 argument1=term.copyWith(1);
            Term2 newArgument0=transformLiteral(factory,argument0);
            Term2 newArgument1=transformLiteral(factory,argument1);
            if (newArgument0==argument0 && newArgument1==argument1)
                return term;
            return factory.getBinary(term.isPositive(),term.getStart(),newArgument0,newArgument1);
        }
        }
    }

    /**
     * Applies this substitution to a literal.
     */
    public Atom transformLiteral(TermFactory factory,Atom atom) {
        if (bindings.isEmpty())
            return atom;
        Term2 left=transformLiteral(factory,atom.getLeft());
        Term2 right=transformLiteral(factory,atom.getRight());
        if (left==atom.getLeft() && right==atom.getRight())
            return atom;
        return factory.makeAtom(atom.isPositive(),left,right);
    }

    public Atom apply(TermFactory factory,Atom atom) {
        return transformLiteral(factory,atom);
    }

    /**
     * Extends this substitution to a most general unifier of two terms over one set of variables.
     * The bindings are kept in triangular form; {@link #solve} brings them into solved form.
     *
     * @return whether the terms are unifiable (on failure the substitution is left partly bound)
     */
    public boolean unify(Term2 a,Term2 b) {
        a=dereference(a);
        b=dereference(b);
        // The equality shortcut is taken only for ground terms; equal non-ground terms still go
        // through the walk below.
        if (a==b || (a.isEqual(b) && a.getHeader().ground))
            return true;
        if (a instanceof VariableTerm) {
            // Occurs check: binding X to f(X) would make an infinite term, so unification fails
            // instead.
            if (occurs((VariableTerm)a,b))
                return false;
            bind((VariableTerm)a,b);
            return true;
        }
        if (b instanceof VariableTerm) {
            if (occurs((VariableTerm)b,a))
                return false;
            bind((VariableTerm)b,a);
            return true;
        }
        // A different function symbol or a different number of arguments can never unify.
        if (a.getStart()!=b.getStart() || a.getKind()!=b.getKind())
            return false;
        // Arguments unify left to right on the same substitution; a failure leaves the earlier
        // bindings in place.
        for (int i=0;i<a.getKind();i++)
            if (!unify(a.copyWith(i),b.copyWith(i)))
                return false;
        return true;
    }

    protected boolean occurs(VariableTerm variable,Term2 term) {
        term=dereference(term);
        if (term==variable)
            return true;
        for (int i=0;i<term.getKind();i++)
            if (occurs(variable,term.copyWith(i)))
                return true;
        return false;
    }

    /**
     * Brings the bindings into solved form, so that no bound term contains a bound variable.
     */
    public void solve(TermFactory factory) {
        Map<VariableTerm,Term2> solved=new IdentityHashMap<VariableTerm,Term2>();
        // Every variable is resolved against the old bindings before any are replaced: X->f(Y)
        // with Y->a gives X->f(a) and Y->a.
        for (VariableTerm variable : bindings.keySet())
            solved.put(variable,resolve(factory,variable));
        bindings.clear();
        bindings.putAll(solved);
    }

    protected Term2 resolve(TermFactory factory,Term2 term) {
        term=dereference(term);
        switch (term.getKind()) {
        case 0:
            return term;
        case 1:
            // Unlike transformLiteral, the term is rebuilt even when no argument changed.
            return factory.getUnary(term.isPositive(),term.getStart(),resolve(factory,term.copyWith(0)));
        default:
            return factory.getBinary(term.isPositive(),term.getStart(),resolve(factory,term.copyWith(0)),resolve(factory,term.copyWith(1)));
        }
    }

    public String toString() {
        return bindings.toString();
    }
}
