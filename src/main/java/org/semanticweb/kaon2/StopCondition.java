package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.List;

/**
 * Keeps the processed clauses of a saturation and decides when it stops.
 */
public interface StopCondition {
    /**
     * Removes the kept clauses that the given clause subsumes; they are put into the given list.
     */
    void processClause(Clause clause,List<Clause> removed,Selector selector);

    /**
     * Keeps the given clause, indexed under the given selection of its literals.
     */
    void processDerivations(Clause clause,DerivationSet selection);

    /**
     * Tells whether the saturation is to end.
     */
    boolean isStopped();

    /**
     * Returns whether a kept clause subsumes the given one.
     */
    boolean isSubsumed(Clause clause);

    boolean hasEmptyClause();

    /**
     * Iterates over the kept clauses.
     */
    Iterator<Clause> clauses();
}
