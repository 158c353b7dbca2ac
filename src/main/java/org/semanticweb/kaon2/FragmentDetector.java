package org.semanticweb.kaon2;

/**
 * Opaque flags read by loop guards; always 0.
 */
public class FragmentDetector {
    /**
     * It starts at 0; being public, static and not final, it is one shared value that any class
     * can set.
     */
    public static int loopGuard;
}
