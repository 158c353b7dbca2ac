package org.semanticweb.kaon2;

/**
 * Opaque flags read by branch and loop guards (formatting preservation, key-value parsing); always false.
 */
public class RuntimeFlags {
    /**
     * Static booleans start false, and no code here sets them.
     */
    public static boolean flag;
    public static boolean active;
}
