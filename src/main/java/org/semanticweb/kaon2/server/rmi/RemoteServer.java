package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The entry point of an ontology server, bound in its RMI registry. {@link RMIServerHelper#getRMIServer(String,int)}
 * looks it up.
 */
public interface RemoteServer extends Remote {

    /**
     * Opens an ontology of the server.
     *
     * @param ontologyURI the URI of the ontology
     * @param parameters the parameters of the ontology; they travel by copy, so the values must be serializable
     * @return the remote view of the ontology
     */
    RemoteOntology2 connect(String ontologyURI,Map<String,Object> parameters) throws KAON2Exception,RemoteException;

    /**
     * Creates a new ontology on the server.
     *
     * @param ontologyURI the URI of the new ontology
     * @param parameters the parameters of the ontology
     * @return the remote view of the ontology
     */
    RemoteOntology2 open(String ontologyURI,Map<String,Object> parameters) throws KAON2Exception,RemoteException;

    /**
     * @param ontologyURI the URI of an ontology of the server
     * @return the module term of the ontology, or null if the server does not know the ontology
     */
    Term getTerm(String ontologyURI) throws KAON2Exception,RemoteException;

}
