package org.semanticweb.kaon2;

/**
 * Holds a flag that the dependency analysis of rules reads; it is always false.
 */
public class MaterializationSettings {
    /**
     * An unset static boolean, so it starts as false.
     */
    public static boolean loopGuard;
}
