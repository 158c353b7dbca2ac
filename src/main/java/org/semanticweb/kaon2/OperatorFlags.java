package org.semanticweb.kaon2;

/**
 * Flags read by the query nodes of the built-in predicates; always false.
 */
public class OperatorFlags {
    /**
     * A static field, so one value holds for the whole process.
     */
    public static boolean stopped=false;
}
