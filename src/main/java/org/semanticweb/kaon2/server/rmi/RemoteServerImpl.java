/*
 * Answers remote requests for the ontologies of an OntologyServer. connect opens an existing
 * ontology and open creates a new one, both in the server's shared connection. Both pass the
 * result through export, which hands out one RemoteOntologyExport per data store, so repeated
 * requests for the same ontology share one remote object and the single CallScheduler. getTerm can
 * answer for an ontology that is not open without opening it. OntologyServer.stop calls shutdown
 * before it closes the session.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.DataStore;
import org.semanticweb.kaon2.Ontology2;
import org.semanticweb.kaon2.OntologyConnection;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.server.OntologyServer;

/**
 * The {@link RemoteServer} of an {@link OntologyServer}: opens and creates the ontologies in the server's connection
 * and exports each of them once, as a {@link RemoteOntologyExport}.
 */
public class RemoteServerImpl extends UnicastRemoteObject implements RemoteServer {
    private static final long serialVersionUID=-4700823432640146553L;

    protected final OntologyServer server;
    protected final CallScheduler scheduler;
    /**
     * Keyed by data store rather than by URI or Ontology handle, so every handle over the same
     * store maps to one export. It is guarded by this object's lock through export and shutdown.
     */
    protected final Map<DataStore,RemoteOntologyExport> exports;

    public RemoteServerImpl(OntologyServer server) throws RemoteException {
        this.server=server;
        this.scheduler=new CallScheduler();
        this.exports=new HashMap<DataStore,RemoteOntologyExport>();
    }

    public RemoteOntology2 connect(String ontologyURI,Map<String,Object> parameters) throws KAON2Exception,RemoteException {
        try {
            // Loading can be interrupted, and the client receives that as a KAON2Exception.
            return export(server.getConnection().openOntology(ontologyURI,parameters));
        }
        catch (InterruptedException e) {
            throw new KAON2Exception(e.getMessage(),e);
        }
    }

    public RemoteOntology2 open(String ontologyURI,Map<String,Object> parameters) throws KAON2Exception,RemoteException {
        return export(server.getConnection().createOntology(ontologyURI,parameters));
    }

    public Term getTerm(String ontologyURI) throws KAON2Exception,RemoteException {
        KAON2Connection connection=server.getConnection();
        Ontology ontology=connection.getOntology(ontologyURI);
        if (ontology!=null)
            return ontology.getModule();
        // For an ontology that is not open, the connection's resolver maps the URI to a location,
        // given fresh empty parameter maps. The module is then loaded straight from that location,
        // so the ontology is never opened in the connection.
        String location=connection.getOntologyResolver().resolveOntologyAccess(ontologyURI,new HashMap<String,Object>(),new HashMap<String,Object>());
        return location==null ? null : OntologyConnection.loadModule(location,null);
    }

    protected synchronized RemoteOntology2 export(Ontology ontology) throws KAON2Exception,RemoteException {
        // The cast requires every ontology of the connection to be an Ontology2.
        DataStore dataStore=((Ontology2)ontology).getDataStore();
        RemoteOntologyExport export=exports.get(dataStore);
        if (export==null) {
            export=new RemoteOntologyExport(server,scheduler,dataStore);
            exports.put(dataStore,export);
        }
        return export;
    }

    /**
     * Stops serving: stops the lease checks and unexports this object. The exported ontologies unexport themselves
     * when the server session closes.
     */
    public synchronized void shutdown() {
        // Clearing the map only drops the references held here. A later export call would create
        // new exports.
        scheduler.shutdown();
        exports.clear();
        try {
            // With force true the object is unexported even while calls to it are still running.
            unexportObject(this,true);
        }
        catch (RemoteException e) {
            // already unexported
        }
    }
}
