package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor of the server that the client reads in batches.
 */
public interface RemoteCursor<E> extends Remote {

    int size() throws KAON2Exception,RemoteException;

    /**
     * @param size the largest number of objects to return
     * @return the next objects, or null once the cursor is exhausted
     */
    List<E> nextBatch(int size) throws KAON2Exception,RemoteException;

    /**
     * The adapter calls this at most once.
     */
    void close() throws KAON2Exception,RemoteException;

}
