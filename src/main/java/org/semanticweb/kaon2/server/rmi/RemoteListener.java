/*
 * Remote callback interface with five notifications: batches of ontology changes with two entity
 * sets, annotation changes, named changes identified by a URI string, flushes and commits. Each
 * method can throw RemoteException because calls cross RMI.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

public interface RemoteListener extends Remote {
    public void onOntologyChanges(List<OntologyChangeEvent> changes,Set<Entity> modifiedEntities,Set<Entity> reallyModified) throws RemoteException;
    public void onAnnotationChange(OntologyChangeEvent.ChangeType type,Annotation annotation) throws RemoteException;
    public void onNamedChange(OntologyChangeEvent.ChangeType type,String entityURI) throws RemoteException;
    public void onFlush() throws RemoteException;
    public void onCommit() throws RemoteException;
}
