/*
 * Keeps the ontologies open on one connection in a map keyed by ontology URI, and opens, creates,
 * closes and deletes them through OntologyLoader instances held in a static list shared by every
 * connection. New ontologies come either from an OntologyLoadingTask in openOntology or from the
 * first loader whose canCreate accepts in createOntology. Each resulting DataStore is wrapped in
 * an Ontology2, put in the map and initialized, and then updateDependencies recomputes the import
 * graph over all open ontologies. Methods that read or change the map synchronize on the
 * connection, and the loader list has its own lock.
 */
package org.semanticweb.kaon2;

import java.net.Proxy;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.server.rmi.RmiOntologyConnector;

public class OntologyConnection implements KAON2Connection {
    /**
     * Both parameter names are computed once at class load by prepareChars and decodeString;
     * setParameter and getParameter accept only these two names.
     */
    public static final String firstParameterName=decodeString(prepareChars(""));
    public static final String secondParameterName=decodeString(prepareChars(""));

    /**
     * Shared by all connections; an entry here takes precedence over the ontology resolver when
     * createOntology, or the already-open branch of openOntology, looks up a location.
     */
    public static final Map<String,String> uriMappings=new HashMap<String,String>();

    /**
     * The same flag object is passed to every OntologyLoadingTask and interrupted by
     * cancelPendingOpen, which is how a cancellation reaches a load in progress.
     */
    protected final InterruptFlag pendingOpens=new InterruptFlag();

    /**
     * Set to null by close, and isOpen tests exactly that.
     */
    protected Map<String, Ontology2> ontologies=new HashMap<String, Ontology2>();
    protected OntologyResolver ontologyResolver=DefaultOntologyResolver.s_defaultResolver;

    /**
     * Hold the values of the two named parameters; null means the parameter is unset.
     */
    protected String firstParameter;
    protected String secondParameter;

    @Override
    protected void finalize() {
        // Disposes the open ontologies when a connection that was never closed is collected.
        close();
    }

    public synchronized void setOntologyResolver(OntologyResolver ontologyResolver) {
        this.ontologyResolver=ontologyResolver;
    }

    public synchronized OntologyResolver getOntologyResolver() {
        return ontologyResolver;
    }

    /**
     * Every open ontology is disposed before the map is dropped, so dispose has run for each of
     * them by the time isOpen reports false.
     */
    public synchronized void close() {
        for (Ontology2 ontology : ontologies.values())
            ontology.dispose();
        ontologies=null;
    }

    public synchronized boolean isOpen() {
        return ontologies!=null;
    }

    /**
     * Only the two names above are accepted. A null value clears the parameter without a type
     * check, a value that is not a String throws, and any other name throws with the name placed
     * between strings[10] and strings[11]. For example, setParameter(secondParameterName, 5)
     * throws, while setParameter(secondParameterName, null) leaves secondParameter null.
     */
    public void setParameter(String parameterName, Object parameterValue) throws KAON2Exception {
        if (firstParameterName.equals(parameterName)) {
            if (parameterValue==null) {
                firstParameter=null;
                return;
            }
            if (!(parameterValue instanceof String)) throw new KAON2Exception(strings[13]);
            firstParameter=(String)parameterValue;
            return;
        }
        if (secondParameterName.equals(parameterName)) {
            if (parameterValue==null) {
                secondParameter=null;
                return;
            }
            if (!(parameterValue instanceof String)) throw new KAON2Exception(strings[12]);
            secondParameter=(String)parameterValue;
            return;
        }
        throw new KAON2Exception(strings[10]+parameterName+strings[11]);
    }

    /**
     * Returns null for a known parameter that was never set, and throws the same unknown-name
     * exception as setParameter for any other name.
     */
    public Object getParameter(String parameterName) throws KAON2Exception {
        if (firstParameterName.equals(parameterName)) return firstParameter;
        if (secondParameterName.equals(parameterName)) return secondParameter;
        throw new KAON2Exception(strings[10]+parameterName+strings[11]);
    }

    public synchronized Ontology getOntology(String ontologyURI) {
        return ontologies.get(ontologyURI);
    }

    public Ontology openOntology(String ontologyURI,Map<String,Object> parameters) throws KAON2Exception,InterruptedException {
        return openOntology(ontologyURI,parameters,null);
    }

    /**
     * Holds the connection lock for the whole load, so other synchronized calls wait until it
     * finishes; cancelPendingOpen is not synchronized and can still interrupt it.
     */
    public synchronized Ontology openOntology(String ontologyURI,Map<String,Object> parameters,ProgressListener listener) throws KAON2Exception,InterruptedException {
        try {
            pendingOpens.resume();
            if (listener!=null) listener.operationStarted();

            Ontology2 ontology=ontologies.get(ontologyURI);
            if (ontology==null) {
                // The ontology is not opened yet and hence create and initialize a data store for the ontology.
                OntologyLoadingTask task=new OntologyLoadingTask(this,pendingOpens,listener,parameters);

                // Every already open ontology is registered with the task together with its data
                // store, so the task has the stores of all URIs that are open.
                for (Map.Entry<String,Ontology2> entry : ontologies.entrySet())
                    task.addOpenedOntology(entry.getKey(),entry.getValue().getDataStore());

                task.addRequestedOntology(ontologyURI);
                task.load();

                // Every store the task returns gets its own Ontology2 entry, not only the one for
                // the requested URI.
                for (Map.Entry<String,DataStore> entry : task.getLoadedDataStores().entrySet())
                    ontologies.put(entry.getKey(),new Ontology2(this,entry.getValue(),parameters));

                // Initialization runs in a second pass, after every store from this load is in the
                // map, so each initialize call sees all ontologies loaded together with it.
                for (String loadedURI : task.getLoadedDataStores().keySet())
                    ontologies.get(loadedURI).initialize();

                // Dependencies are recomputed before the requested ontology is read back from the
                // map.
                updateDependencies();
                ontology=ontologies.get(ontologyURI);
            }
            else {
                // The ontology is already opened, so we simply check whether the ontology locations match.
                HashMap<String,Object> newParameters=new HashMap<String,Object>();
                // For an ontology that is already open, nothing is loaded. The location it
                // resolves to now, from uriMappings or else from the resolver, must equal the
                // physical URI it was opened from, otherwise the call throws. The values the
                // resolver writes into newParameters are not used on this path.
                String ontologyLocation=uriMappings.get(ontologyURI);
                if (ontologyLocation==null) ontologyLocation=ontologyResolver.resolveOntologyAccess(ontologyURI,newParameters,parameters);
                if (!ontologyLocation.equals(ontology.getPhysicalURI()))
                    throw new KAON2Exception(strings[4]+ontologyURI+strings[3]);
            }

            if (listener!=null) listener.operationCompleted();
            return ontology;
        }
        catch (KAON2Exception e) {
            if (listener!=null) listener.operationAborted();
            // An interrupted load surfaces as a KAON2Exception whose cause is an
            // InterruptedException. After the listener has been told the operation aborted, that
            // cause is rethrown directly, so the caller sees the declared InterruptedException.
            if (e.getCause() instanceof InterruptedException) throw (InterruptedException)e.getCause();
            throw e;
        }
    }

    /**
     * Fails if the URI is already in the map. The location comes from uriMappings, else from the
     * resolver, which also fills newParameters; those go to the loader, while the caller's
     * parameters go to the Ontology2. A null location, a location that is not a valid URI, or no
     * loader whose canCreate accepts each throw before anything is added to the map.
     */
    public synchronized Ontology createOntology(String ontologyURI,Map<String,Object> parameters) throws KAON2Exception {
        if (ontologies.containsKey(ontologyURI)) throw new KAON2Exception(strings[7]+ontologyURI+strings[6]);
        HashMap<String,Object> newParameters=new HashMap<String,Object>();
        String ontologyLocation=uriMappings.get(ontologyURI);
        if (ontologyLocation==null) ontologyLocation=ontologyResolver.resolveOntologyAccess(ontologyURI,newParameters,parameters);

        if (ontologyLocation==null) throw new KAON2Exception(strings[5]+ontologyURI+strings[0]);

        URI physicalURI;
        try {
            physicalURI=new URI(ontologyLocation);
        }
        catch (URISyntaxException e) {
            throw new KAON2Exception(strings[1] +ontologyLocation+strings[0],e);
        }

        OntologyLoader ontologyLoader=findCreatingLoader(ontologyURI,physicalURI,newParameters);
        if (ontologyLoader==null) throw new KAON2Exception(strings[9] +ontologyURI+strings[8]);
        DataStore dataStore=ontologyLoader.create(ontologyURI,physicalURI,newParameters);
        Ontology2 ontology=new Ontology2(this,dataStore,parameters);
        // The new ontology is in the map before initialize runs, the same order openOntology uses.
        ontologies.put(ontologyURI,ontology);
        ontology.initialize();
        updateDependencies();
        return ontology;
    }

    /**
     * Every given ontology must be open on this connection; the check runs for all of them before
     * anything is closed, so a foreign ontology leaves the connection unchanged.
     */
    public synchronized void closeOntologies(Set<Ontology> ontologies) throws KAON2Exception {
        Set<String> uris=new HashSet<String>();
        for (Ontology ontology : ontologies) {
            if (!this.ontologies.values().contains(ontology))
                throw new KAON2Exception(strings[4] +ontology.getOntologyURI()+ strings[14]);
            uris.add(ontology.getOntologyURI());
        }

        // Also close every ontology that imports one of the ontologies being closed.
        boolean done=false;
        // Repeats until a full pass adds no URI, so ontologies that import a closed one, directly
        // or through others, are closed too. For example, with C importing B and B importing A,
        // closing A adds B in one pass and C in that pass or the next, and a final pass adds
        // nothing. Because add returns false for a URI already in the set, the loop ends.
        while (!done) {
            done=true;
            for (Ontology2 ontology : this.ontologies.values())
                if (intersects(ontology.getImportedOntologyURIs(),uris) && uris.add(ontology.getOntologyURI()))
                    done=false;
        }

        // Ontologies are removed and disposed only after the full set is known, and the dependency
        // graph is then rebuilt for those left open.
        for (String uri : uris)
            this.ontologies.remove(uri).dispose();
        updateDependencies();
    }

    /**
     * Stops at the first element of set1 that is also in set2; an empty set1 gives false.
     */
    protected <T> boolean intersects(Set<T> set1,Set<T> set2) {
        for (T element1 : set1)
            if (set2.contains(element1)) return true;
        return false;
    }

    /**
     * Closing includes the importers found by closeOntologies, but only the data stores of the
     * ontologies passed in are deleted. A failing delete does not stop the others, and the last
     * failure is rethrown after all were tried.
     */
    public synchronized void deleteOntologies(Set<Ontology> ontologies) throws KAON2Exception {
        closeOntologies(ontologies);
        KAON2Exception failure=null;
        for (Ontology ontology : ontologies) {
            try {
                ((Ontology2)ontology).getDataStore().delete();
            }
            catch (KAON2Exception e) {
                failure=e;
            }
        }
        if (failure!=null) throw failure;
    }

    /**
     * Returns a copy, so callers can iterate without holding the connection lock, and changes to
     * the result do not touch the map.
     */
    public synchronized Set<Ontology> getOntologies() {
        return new HashSet<Ontology>(ontologies.values());
    }

    public synchronized Set<String> getOntologyURIs() {
        return new HashSet<String>(ontologies.keySet());
    }

    /**
     * A module shared by several ontologies appears once in the set.
     */
    public synchronized Set<Term> getModules() throws KAON2Exception {
        Set<Term> result=new HashSet<Term>();
        for (Ontology2 ontology : ontologies.values())
            result.add(ontology.getModule());
        return result;
    }

    public synchronized Set<Ontology> getOntologies(Term module) throws KAON2Exception {
        Set<Ontology> result=new HashSet<Ontology>();
        for (Ontology2 ontology : ontologies.values()) {
            Term ontoModule=ontology.getModule();
            // The identity test lets a null module match ontologies whose module is also null;
            // otherwise equals decides.
            if (ontoModule==module || (ontoModule!=null && ontoModule.equals(module))) result.add(ontology);
        }
        return result;
    }

    /**
     * Not synchronized, so it can run while openOntology holds the connection lock.
     */
    public void cancelPendingOpen() {
        pendingOpens.interrupt();
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Builds one node per open ontology, closes the dependency sets transitively, adds the reverse
     * dependent links, and only then applies them. Every direct dependency must be an ontology in
     * the map, because its node is looked up in nodes.
     */
    protected synchronized void updateDependencies() {
        // Create the dependency nodes.
        Map<Ontology2,OntologyDependencyNode> nodes=new HashMap<Ontology2,OntologyDependencyNode>();
        for (Ontology2 ontology : ontologies.values())
            nodes.put(ontology,new OntologyDependencyNode(ontology));

        // Propagate dependencies until the dependency set of each node is transitively closed.
        boolean changed=true;
        // Each pass merges the dependency set of every direct dependency into the node's own set,
        // and the loop ends on the first pass where no addAll grows a set. For example, with A
        // depending on B and B on C, once B's set holds C, A's set gains C through B, and the next
        // pass changes nothing.
        while (changed) {
            changed=false;

            for (OntologyDependencyNode node : nodes.values())
                for (Ontology2 dependency2 : node.directDependencies) {
                    OntologyDependencyNode depNode=nodes.get(dependency2);
                    if (node.dependencies.addAll(depNode.dependencies))
                        changed=true;
                }
        }

        // Record each ontology as a dependent of every other ontology it depends on.
        for (OntologyDependencyNode node : nodes.values())
            for (Ontology2 dependency2 : node.dependencies)
                if (!dependency2.equals(node.ontology)) {
                    OntologyDependencyNode depNode=nodes.get(dependency2);
                    depNode.dependents.add(node.ontology);
                }

       // Apply the computed dependencies to each ontology.
        for (OntologyDependencyNode node : nodes.values()) {
            node.apply();
            node.ontology.refreshDependencies();
        }
    }

    /**
     * Shared by every connection and guarded by synchronizing on the list itself; the find,
     * resolve and module methods walk it from the front.
     */
    protected static final List<OntologyLoader> loaders=new ArrayList<OntologyLoader>();
    
    public static void registerLoader(OntologyLoader ontologyLoader) {
        // Inserting at index 0 makes the most recently registered loader the first one tried; a
        // loader already in the list, by equals, is not added again.
        synchronized (loaders) {
            if (!loaders.contains(ontologyLoader))
                loaders.add(0,ontologyLoader);
        }
    }

    /**
     * The first non-null answer in list order wins, and if every loader returns null the call
     * throws. A string that is not a valid URI throws before any loader is asked. The list lock is
     * held while the loaders run.
     */
    public static String resolveUri(String uri,Proxy proxy) throws KAON2Exception {
        URI physicalURI;
        try {
            physicalURI=new URI(uri);
        }
        catch (URISyntaxException e) {
            throw new KAON2Exception(strings[1] +uri+strings[0],e);
        }

        synchronized (loaders) {
            for (OntologyLoader loader : loaders) {
                String resolvedURI=loader.resolveUri(physicalURI,proxy);
                if (resolvedURI!=null) return resolvedURI;
            }
            throw new KAON2Exception(strings[2] +uri+strings[0]);
        }
    }
    
    /**
     * Unlike resolveUri, finding no loader that returns a module gives null rather than an
     * exception.
     */
    public static Term loadModule(String uri,Proxy proxy) throws KAON2Exception {
        URI physicalURI;
        try {
            physicalURI=new URI(uri);
        }
        catch (URISyntaxException e) {
            throw new KAON2Exception(strings[1] +uri+strings[0],e);
        }

        synchronized (loaders) {
            for (OntologyLoader loader : loaders) {
                Term module=loader.loadModule(physicalURI,proxy);
                if (module!=null) return module;
            }
        }
        return null;
    }

    /**
     * Returns the first loader in list order that answers true, or null if none does.
     */
    public static OntologyLoader findAcceptingLoader(String ontologyURI,URI physicalURI,Map<String,Object> newParameters) throws KAON2Exception {
        synchronized (loaders) {
            for (OntologyLoader loader : loaders)
                if (loader.accepts(ontologyURI,physicalURI,newParameters))
                    return loader;
        }
        return null;
    }

    public static OntologyLoader findCreatingLoader(String ontologyURI,URI physicalURI,Map<String,Object> newParameters) throws KAON2Exception {
        synchronized (loaders) {
            for (OntologyLoader loader : loaders)
                if (loader.canCreate(ontologyURI,physicalURI,newParameters))
                    return loader;
        }
        return null;
    }

    /**
     * Affects every connection, and a second mapping for the same ontology URI replaces the first.
     */
    public static void mapOntologyUri(String ontologyUri,String location) {
        uriMappings.put(ontologyUri,location);
    }

    /**
     * Filled by the static block below, which comes before the loader-class blocks in the source.
     * Static initializers run in source order, so entries 15 to 18 exist when those blocks build
     * their error messages.
     */
    private static String[] strings;
    static {
        strings=new String[19];
        strings[0]=decodeString(prepareChars(""));
        strings[1]=decodeString(prepareChars(""));
        strings[2]=decodeString(prepareChars(""));
        strings[3]=decodeString(prepareChars(""));
        strings[4]=decodeString(prepareChars(""));
        strings[5]=decodeString(prepareChars(""));
        strings[6]=decodeString(prepareChars(""));
        strings[7]=decodeString(prepareChars(""));
        strings[8]=decodeString(prepareChars(""));
        strings[9]=decodeString(prepareChars(""));
        strings[10]=decodeString(prepareChars(""));
        strings[11]=decodeString(prepareChars(""));
        strings[12]=decodeString(prepareChars(""));
        strings[13]=decodeString(prepareChars(""));
        strings[14]=decodeString(prepareChars(""));
        strings[15]=decodeString(prepareChars(""));
        strings[16]=decodeString(prepareChars(""));
        strings[17]=decodeString(prepareChars(""));
        strings[18]=decodeString(prepareChars(""));
    }

    // Loading the loader classes lets them register themselves.
    static {
        // A missing class becomes a RuntimeException during class initialization, so
        // OntologyConnection itself fails to initialize. The loaders list is declared above these
        // blocks, so it already exists when a loaded class calls registerLoader.
        try {
            Class.forName(MemoryOntologyLoader.class.getName());
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(strings[15],e);
        }
    }

    static {
        try {
            Class.forName(SchemeResolver.class.getName());
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(strings[16],e);
        }
    }

    static {
        try {
            Class.forName(RmiOntologyConnector.class.getName());
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(strings[17],e);
        }
    }

    static {
        try {
            Class.forName(FileOntologyLoader.class.getName());
        }
        catch (ClassNotFoundException e) {
            throw new RuntimeException(strings[18],e);
        }
    }

    /**
     * toCharArray gives a fresh array, which decodeString then changes in place. A one-character
     * string is masked twice: here, and again at index 0 by decodeString.
     */
    private static char[] prepareChars(String str) {
        char[] chars=str.toCharArray();
        // A single-character string carries an extra mask on its only character.
        if (chars.length==1) chars[0]^=5;
        return chars;
    }

    /**
     * Each character is XORed with one of five masks chosen by its index modulo 5, so index 5 uses
     * the same mask as index 0. The result is interned, so equal results share one String
     * instance.
     */
    private static String decodeString(char[] chars) {
        for (int i=0; i<chars.length; i++) {
            int mask;
            switch (i%5) {
                case 0: mask=36; break;
                case 1: mask=37; break;
                case 2: mask=85; break;
                case 3: mask=20; break;
                default: mask=5; break;
            }
            chars[i]^=mask;
        }
        return new String(chars).intern();
    }

}
