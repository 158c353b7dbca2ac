package org.semanticweb.kaon2;

/**
 * A filter on the clauses taken from the agenda of a saturation.
 */
public interface RuleFilter {
    /**
     * Returns the clause to process instead of the given one, or null where the clause is to be dropped.
     */
    Clause filter(SaturationEngine engine,Clause clause);
}
