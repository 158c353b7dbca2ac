package org.semanticweb.kaon2;

/**
 * Flags read by the evaluators; always false.
 */
public class EvaluatorFlags {
    /**
     * Starts false; being public, static and not final, it is one shared value that any class can
     * set.
     */
    public static boolean breakFlag=false;
}
