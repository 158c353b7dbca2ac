package org.semanticweb.kaon2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of literals compared regardless of the marking of their terms.
 */
public final class AtomSet {
    protected final Set<Atom> atoms=new HashSet<Atom>();
    /** the terms put into the set, by their structure */
    protected final Set<Header> terms=new HashSet<Header>();

    public void clear() {
        atoms.clear();
        terms.clear();
    }

    /**
     * Adds a term, so that an equation between terms of the set counts as contained.
     */
    public void addTerm(Term2 term) {
        // Terms are kept by header, so two terms with the same header count as the same term.
        terms.add(term.getHeader());
    }

    /**
     * Returns whether each of the given literals is in the set, or is an equation between two terms of the set.
     */
    public boolean containsAll(List<Atom> literals) {
        for (Atom atom : literals)
            if (!atoms.contains(atom) && (atom.isPredicateAtom() || !terms.contains(atom.getLeft().getHeader()) || !terms.contains(atom.getRight().getHeader())))
                return false;
        return true;
    }

    /**
     * Adds a literal and returns whether it was not in the set.
     */
    public boolean add(Atom atom) {
        return atoms.add(atom);
    }

    /**
     * Adds literals and returns whether none of them was in the set before.
     */
    public boolean add(List<Atom> literals) {
        boolean allNew=true;
        for (Atom atom : literals)
            if (!atoms.add(atom))
                allNew=false;
        return allNew;
    }

    public boolean contains(Atom atom) {
        return atoms.contains(atom);
    }
}
