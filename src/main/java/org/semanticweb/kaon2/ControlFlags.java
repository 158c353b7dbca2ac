package org.semanticweb.kaon2;

/**
 * Holds the flag that the loops of {@link ValueCollection2} read; it is always 0.
 */
public class ControlFlags {
    /**
     * This is static and not final, so one value is shared by every reader in the process. A write
     * changes the behaviour of all loops that read it at once.
     */
    public static int mode;
}
