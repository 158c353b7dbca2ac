package org.semanticweb.kaon2;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.ProgressListener;

/**
 * Opens the ontologies an {@link OntologyConnection} asks for, together with the ontologies they import. For each
 * ontology it resolves the physical URI, asks the loaders for one that accepts it, and lets that loader load the
 * ontology into a {@link DataStore}. Ontologies that are already open are not loaded again.
 */
public class OntologyLoadingTask {
    protected final OntologyConnection connection;
    protected final InterruptFlag interruptFlag;
    protected final ProgressListener progressListener;
    protected final Map<String,Object> parameters;
    /** The data stores of the ontologies that are open already. */
    protected final Map<String,DataStore> openedDataStores;
    /** The data stores loaded by this task, in the order of loading. */
    protected final Map<String,DataStore> loadedDataStores;
    /** The ontologies still to be loaded. */
    protected final LinkedList<String> requestedOntologies;
    /** The parameters of the ontology being loaded. */
    protected Map<String,Object> currentParameters;
    /** The axioms read by the last call of {@link #parse(String)}. */
    protected List<Axiom> result;

    public OntologyLoadingTask(OntologyConnection connection,InterruptFlag interruptFlag,ProgressListener progressListener,Map<String,Object> parameters) {
        this.connection=connection;
        this.interruptFlag=interruptFlag;
        this.progressListener=progressListener;
        this.parameters=parameters;
        this.openedDataStores=new HashMap<String,DataStore>();
        // Insertion order is kept, so getLoadedDataStores lists the stores in loading order.
        this.loadedDataStores=new LinkedHashMap<String,DataStore>();
        this.requestedOntologies=new LinkedList<String>();
        this.currentParameters=parameters;
    }

    public void addOpenedOntology(String ontologyURI,DataStore dataStore) {
        openedDataStores.put(ontologyURI,dataStore);
    }

    public void addRequestedOntology(String ontologyURI) {
        // Duplicates are dropped only while queued; ontologies already loaded are skipped later by
        // load().
        if (!requestedOntologies.contains(ontologyURI))
            requestedOntologies.add(ontologyURI);
    }

    /**
     * Loads the requested ontologies and, one after the other, the ontologies they import.
     *
     * @throws KAON2Exception if an ontology cannot be loaded; its cause is an InterruptedException if the loading was cancelled
     * @throws InterruptedException if a loader was interrupted
     */
    public void load() throws KAON2Exception,InterruptedException {
        while (!requestedOntologies.isEmpty()) {
            // Checked before each ontology and again after the loop, so a cancel during the last
            // load is still reported.
            interruptFlag.throwIfInterruptedKaon();
            String ontologyURI=requestedOntologies.removeFirst();
            // Skipping open and loaded ontologies loads each one once, even in a cycle such as A
            // imports B imports A.
            if (openedDataStores.containsKey(ontologyURI) || loadedDataStores.containsKey(ontologyURI))
                continue;

            // Every ontology gets its own parameter map.
            Map<String,Object> newParameters=new HashMap<String,Object>();
            // A static mapping wins over the resolver and copies the task's parameters. Otherwise
            // the resolver fills newParameters, and a null location fails with the ontology URI.
            String ontologyLocation=OntologyConnection.uriMappings.get(ontologyURI);
            if (ontologyLocation==null) {
                ontologyLocation=connection.getOntologyResolver().resolveOntologyAccess(ontologyURI,newParameters,parameters);
                if (ontologyLocation==null)
                    throw new KAON2Exception(ontologyURI);
            }
            else if (parameters!=null)
                newParameters.putAll(parameters);

            URI physicalURI;
            try {
                // The location must be valid URI syntax; otherwise loading fails, naming the
                // location.
                physicalURI=new URI(ontologyLocation);
            }
            catch (URISyntaxException e) {
                throw new KAON2Exception(ontologyLocation,e);
            }

            OntologyLoader loader=OntologyConnection.findAcceptingLoader(ontologyURI,physicalURI,newParameters);
            if (loader==null)
                throw new KAON2Exception(ontologyURI);

            if (progressListener!=null)
                progressListener.ontologyProcessingStarted(ontologyURI);
            // While the loader runs, getParameters returns this ontology's parameters. The finally
            // restores the task's parameters even if loading fails.
            currentParameters=newParameters;
            DataStore dataStore;
            try {
                dataStore=loader.load(ontologyURI,physicalURI,this);
            }
            finally {
                currentParameters=parameters;
            }
            if (progressListener!=null)
                progressListener.ontologyProcessingCompleted(ontologyURI);

            // Imports go to the end of the queue, so loading is breadth-first: if A imports B and
            // C, and B imports D, the order is A, B, C, D.
            loadedDataStores.put(ontologyURI,dataStore);
            for (String importedURI : dataStore.getStringValues())
                addRequestedOntology(importedURI);
        }
        interruptFlag.throwIfInterruptedKaon();
    }

    public Map<String,DataStore> getLoadedDataStores() {
        return Collections.unmodifiableMap(loadedDataStores);
    }

    /**
     * Reads axioms written in the text syntax; {@link #getResult()} returns them.
     *
     * @param text the axioms
     * @throws KAON2Exception if the text cannot be read
     */
    public void parse(String text) throws KAON2Exception {
        interruptFlag.throwIfInterruptedKaon();
        // Each call replaces the previous result. The text is read with Namespaces.INSTANCE.
        result=KAON2Manager.factory().axioms(text,Namespaces.INSTANCE);
    }

    public List<Axiom> getResult() {
        return result;
    }

    public OntologyConnection getConnection() {
        return connection;
    }

    public InterruptFlag getInterruptFlag() {
        return interruptFlag;
    }

    public ProgressListener getProgressListener() {
        return progressListener;
    }

    /**
     * Returns the parameters of the ontology being loaded.
     */
    public Map<String,Object> getParameters() {
        // Outside a load, these are the task's own parameters, which may be null.
        return currentParameters;
    }
}
