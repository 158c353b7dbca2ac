package org.semanticweb.kaon2;

/**
 * The flag read by the rewriting of rule heads; it is always 0.
 */
public class RewriteFlags {
    /**
     * Static and mutable: a change affects every rewriting in the process.
     */
    public static int mode;
}
