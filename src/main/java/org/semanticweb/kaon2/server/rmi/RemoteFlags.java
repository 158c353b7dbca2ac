package org.semanticweb.kaon2.server.rmi;

/**
 * Static flags of the remote query handles.
 */
public class RemoteFlags {
    /**
     * One flag for the whole JVM, shared by every query handle.
     */
    public static boolean interrupted;
}
