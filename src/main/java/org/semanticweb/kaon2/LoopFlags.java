package org.semanticweb.kaon2;

/**
 * Holds a flag that the loops of requests read; it is always false.
 */
public class LoopFlags {
    /**
     * An unset static boolean, so it starts as false.
     */
    public static boolean stopRequested;
    public static boolean stopLoops;
}
