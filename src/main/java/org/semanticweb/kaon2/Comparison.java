package org.semanticweb.kaon2;

/**
 * The outcome of comparing two terms in the term ordering.
 */
public enum Comparison {
    /**
     * Listed from smallest to largest, so ordinal order matches the comparison.
     */
    LESS,
    EQUAL,
    GREATER
}
