package org.semanticweb.kaon2;

/**
 * Holds a flag that the binding of literals reads; it is always false.
 */
public class EvaluationFlags {
    /**
     * Static, so it is shared by every evaluation in the process.
     */
    public static boolean stopRequested;
}
