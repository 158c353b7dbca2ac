package org.semanticweb.kaon2;

/**
 * Opaque flags read by loop and branch guards; always 0.
 */
public class ObfuscationFlags {
    public static int mode;
    public static int debugLevel;
    public static int flag;
    public static int stopFlag;
}
