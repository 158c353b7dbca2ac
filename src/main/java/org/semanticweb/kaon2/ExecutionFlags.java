package org.semanticweb.kaon2;

/**
 * Holds flags that loops of the evaluation read; they are always 0 or false.
 */
public class ExecutionFlags {
    /**
     * Without initializers these start at 0 and false, and every reader sees one shared copy.
     */
    public static int guard;
    public static boolean shortCircuit;
    public static boolean stopLoops;
}
