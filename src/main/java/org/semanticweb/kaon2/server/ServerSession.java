package org.semanticweb.kaon2.server;

import java.util.Observable;

import org.semanticweb.kaon2.api.KAON2Connection;

/**
 * The state the remote objects of a server share: the connection in which the served ontologies are open. The
 * remote objects observe the session; when it closes they release what they hold and unexport themselves.
 */
@SuppressWarnings("deprecation")
public class ServerSession extends Observable {
    /**
     * The argument of the close notification. The remote objects compare with a hidden string, which is blank in
     * this tree; this is the same blank value.
     */
    protected static final String CLOSE_SIGNAL="";

    protected final KAON2Connection connection;

    public ServerSession(KAON2Connection connection) {
        this.connection=connection;
    }

    public KAON2Connection getConnection() {
        return connection;
    }

    /**
     * Tells the remote objects of this session to close, then closes the connection.
     */
    public void close() {
        // Without setChanged(), notifyObservers() does nothing.
        setChanged();
        // The observers are told while the connection is still open, so they can release what they
        // hold before it closes.
        notifyObservers(CLOSE_SIGNAL);
        connection.close();
    }
}
