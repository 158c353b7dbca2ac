package org.semanticweb.kaon2;

/**
 * Opaque flag read by {@link PredicateDescriptor}; always 0.
 */
public class LoopGuard {

    /**
     * An unset static int, so it starts as 0.
     */
    public static int state;

}
