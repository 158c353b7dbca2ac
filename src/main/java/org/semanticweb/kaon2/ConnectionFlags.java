package org.semanticweb.kaon2;

/**
 * Opaque flag read by {@link PooledConnection}; always 0.
 */
public class ConnectionFlags {

    /**
     * Static, so every user reads the one shared value; nothing here assigns it.
     */
    public static int breakFlag;

}
