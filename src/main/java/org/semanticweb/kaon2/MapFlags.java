package org.semanticweb.kaon2;

/**
 * Holds the flag that the loops of {@link MapEntrySet} read; it is always 0.
 */
public class MapFlags {
    /**
     * An unset static int, so it starts as 0.
     */
    public static int mode;
}
