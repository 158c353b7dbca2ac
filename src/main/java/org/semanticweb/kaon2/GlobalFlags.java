package org.semanticweb.kaon2;

/**
 * Opaque flags read by loop guards; always 0 or false.
 */
public class GlobalFlags {
    /**
     * Both fields keep their Java defaults, 0 and false.
     */
    public static int stopRequested;
    public static boolean breakLoops;
}
