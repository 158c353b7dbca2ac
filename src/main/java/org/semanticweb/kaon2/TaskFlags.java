package org.semanticweb.kaon2;

/**
 * Holds the flag that the copy loop of {@link ArrayCopyTask} reads; it is always false.
 */
public class TaskFlags {
    /**
     * Starts false, the default for a static boolean; nothing here sets it.
     */
    public static boolean stopped;
}
