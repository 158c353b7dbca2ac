package org.semanticweb.kaon2;

/**
 * How often a bound pattern was reached while the rules are adorned: not tied to a rule, reached once
 * through a head literal of a rule, or reached twice through that rule.
 */
public enum PatternStatus {
    CLEAR,
    SINGLE,
    /**
     * Counting stops here; there is no state beyond two reaches.
     */
    DOUBLE
}
