package org.semanticweb.kaon2;

/**
 * The outcome of matching one clause (or clause part) into another.
 */
public enum MatchResult {
    /** the first clause matches the second one and both have the same length */
    EXACT_MATCH,
    /** the first clause matches a proper part of the second one */
    STRICT_MATCH,
    /** the clauses are comparable, but the first one does not match the second one */
    NO_MATCH,
    /** the clauses cannot be compared at all */
    INCOMPATIBLE
}
