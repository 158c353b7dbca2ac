package org.semanticweb.kaon2;

import java.net.Proxy;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The loader that creates ontologies in memory. It keeps each ontology it creates in an {@link AxiomAccessors},
 * under the physical URI of the ontology, so the ontology can be opened again after it has been closed; deleting
 * the ontology forgets it. This loader takes any physical URI, so it is asked after all other loaders.
 */
public class MemoryOntologyLoader implements OntologyLoader {
    public static final OntologyLoader INSTANCE;

    static {
        INSTANCE=new MemoryOntologyLoader();
        // Runs when the class is first loaded, so the loader is registered exactly once.
        OntologyConnection.registerLoader(INSTANCE);
    }

    /** The data stores created by this loader, by physical URI. */
    protected final Map<String,DataStore> dataStores;

    protected MemoryOntologyLoader() {
        dataStores=new HashMap<String,DataStore>();
    }

    protected synchronized DataStore getDataStore(URI physicalURI) {
        // Keyed by the string form, so URIs differing only in spelling are different stores.
        return dataStores.get(physicalURI.toString());
    }

    public boolean accepts(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception {
        // Only URIs of stores this loader created and has not forgotten are accepted.
        return getDataStore(physicalURI)!=null;
    }

    public DataStore load(String ontologyURI,URI physicalURI,OntologyLoadingTask loadingTask) throws KAON2Exception,InterruptedException {
        DataStore dataStore=getDataStore(physicalURI);
        // The store can be forgotten between accepts and load, since the two calls hold the lock
        // separately.
        if (dataStore==null)
            throw new KAON2Exception(physicalURI.toString());
        return dataStore;
    }

    public boolean canCreate(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception {
        // True only while no store is kept under this URI; create checks the same again under the
        // lock.
        return getDataStore(physicalURI)==null;
    }

    public synchronized DataStore create(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception {
        final String location=physicalURI.toString();
        // A second create for the same location fails instead of replacing the kept store.
        if (dataStores.containsKey(location))
            throw new KAON2Exception(location);
        DataStore dataStore=new AxiomAccessors(ontologyURI,location,null,new Namespaces(),false,false) {
            @Override
            public void delete() throws KAON2Exception {
                // Deleting forgets the store, so the location can be created again.
                forget(location,this);
            }
        };
        dataStores.put(location,dataStore);
        return dataStore;
    }

    protected synchronized void forget(String location,DataStore dataStore) {
        // Removes only this exact store, so deleting an older store cannot drop a newer one kept
        // under the same location.
        if (dataStores.get(location)==dataStore)
            dataStores.remove(location);
    }

    public String resolveUri(URI physicalURI,Proxy proxy) throws KAON2Exception {
        DataStore dataStore=getDataStore(physicalURI);
        // Null when this loader keeps no store under the URI.
        return dataStore==null ? null : dataStore.getOntologyURI();
    }

    public Term loadModule(URI physicalURI,Proxy proxy) throws KAON2Exception {
        DataStore dataStore=getDataStore(physicalURI);
        return dataStore==null ? null : dataStore.getModuleTerm();
    }
}
