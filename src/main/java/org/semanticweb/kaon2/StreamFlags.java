package org.semanticweb.kaon2;

/**
 * Holds the flag that {@link BoundedInputStream} reads for an empty read request; it is always false.
 */
public class StreamFlags {
    public static boolean forceRead;
}
