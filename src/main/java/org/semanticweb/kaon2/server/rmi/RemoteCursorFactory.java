/*
 * Remote interface whose one method takes a TupleStore and returns a TupleStore, and may throw
 * KAON2Exception or RemoteException.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.semanticweb.kaon2.TupleStore;
import org.semanticweb.kaon2.api.KAON2Exception;

public interface RemoteCursorFactory extends Remote {

    public TupleStore processTuple(TupleStore tuple) throws KAON2Exception,RemoteException;

}
