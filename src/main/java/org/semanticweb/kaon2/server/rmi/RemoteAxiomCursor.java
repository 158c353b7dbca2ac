/*
 * Declares the operations that a cursor over axioms offers to callers in another JVM through Java
 * RMI. Every method can throw RemoteException for transport failures, in addition to
 * KAON2Exception.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Because this interface extends Remote, an implementation can be exported and called across JVMs.
 * Arguments and results such as Axiom cross the wire by serialization unless they are themselves
 * remote objects.
 */
public interface RemoteAxiomCursor extends Remote {

  public boolean isActive() throws KAON2Exception, RemoteException;

  public boolean isEmpty() throws KAON2Exception, RemoteException;

  public void begin() throws KAON2Exception, RemoteException;

  public void commitEdits() throws KAON2Exception, RemoteException;

  public void applyAxiom(Axiom axiom) throws KAON2Exception, RemoteException;

  public void rollback() throws KAON2Exception, RemoteException;

  public void close() throws KAON2Exception, RemoteException;

  public void setEnabled(boolean enabled) throws KAON2Exception, RemoteException;

  public Axiom getAxiom() throws KAON2Exception, RemoteException;

  public String getText() throws KAON2Exception, RemoteException;

  public void setText(String string) throws KAON2Exception, RemoteException;

  public void dispose() throws KAON2Exception, RemoteException;

}
