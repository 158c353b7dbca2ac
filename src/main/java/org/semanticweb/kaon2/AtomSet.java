package org.semanticweb.kaon2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A set of literals compared regardless of the marking of their terms.
 */
public final class AtomSet {
    protected final Set<Atom> atoms=new HashSet<Atom>();

    public void clear() {
        atoms.clear();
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
