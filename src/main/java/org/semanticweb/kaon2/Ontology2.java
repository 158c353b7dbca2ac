package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An ontology opened in an {@link OntologyConnection}. It reads and changes its axioms through its {@link DataStore},
 * hears the changes of the store and tells them to its listeners and to the listeners of the ontologies that import it.
 * Requests run over this ontology alone ({@link Request#get()}) or over it and the ontologies it imports
 * ({@link Request#getAll()}), its partitions.
 */
public class Ontology2 implements Ontology, OntologyChangeListener2 {
    /** The lock timeout of requests: wait until the lock is granted. */
    protected static final long DEFAULT_LOCK_TIMEOUT=-1;

    protected final OntologyConnection connection;
    protected final DataStore dataStore;
    protected final Map<String,Object> parameters;
    protected final String ontologyURI;
    protected final String physicalURI;
    protected final List<OntologyListener> listeners;
    /** This ontology and the open ontologies it imports, directly or indirectly. */
    protected Set<Ontology2> dependencies;
    /** The open ontologies that import this ontology, directly or indirectly. */
    protected Set<Ontology2> dependents;
    /** This ontology followed by the other ontologies it depends on. */
    protected Ontology2[] partitions;
    protected boolean initialized;

    public Ontology2(OntologyConnection connection,DataStore dataStore,Map<String,Object> parameters) throws KAON2Exception {
        this.connection=connection;
        this.dataStore=dataStore;
        // The parameters are copied, so later changes by the caller don't reach this ontology. A
        // null map is read as empty.
        Map<String,Object> copy=new HashMap<String,Object>();
        if (parameters!=null)
            copy.putAll(parameters);
        this.parameters=Collections.unmodifiableMap(copy);
        this.ontologyURI=dataStore.getOntologyURI();
        this.physicalURI=dataStore.getPhysicalURI();
        // Notifications iterate over a snapshot, so a listener may add or remove listeners, itself
        // included, while being told.
        this.listeners=new CopyOnWriteArrayList<OntologyListener>();
        // Until dependencies are computed, the ontology depends only on itself and its partitions
        // are just itself.
        this.dependencies=Collections.singleton(this);
        this.dependents=Collections.emptySet();
        this.partitions=new Ontology2[] { this };
    }

    /**
     * Starts using the data store: from now on the changes of the store are passed on to the listeners.
     */
    public synchronized void initialize() {
        // Repeated calls do nothing, so beginUpdate is matched by exactly one endUpdate in
        // dispose.
        if (!initialized) {
            initialized=true;
            dataStore.beginUpdate();
            dataStore.addOntologyChangeListener(this);
        }
    }

    /**
     * Stops using the data store and tells the listeners that the ontology is closed.
     */
    public void dispose() {
        // State is reset under the lock, but listeners are told after it is released, so they run
        // without holding this ontology's monitor.
        synchronized (this) {
            if (!initialized)
                return;
            initialized=false;
            dataStore.removeOntologyChangeListener(this);
            dataStore.endUpdate();
            // The state goes back to what the constructor sets, so a disposed ontology no longer
            // reaches the ontologies it imported.
            dependencies=Collections.singleton(this);
            dependents=Collections.emptySet();
            partitions=new Ontology2[] { this };
        }
        for (OntologyListener listener : listeners)
            listener.ontologyClosed(this);
        // The listeners are cleared only after being told. A second dispose returns early and
        // tells no one.
        listeners.clear();
    }

    public DataStore getDataStore() {
        return dataStore;
    }

    public OntologyConnection getConnection() {
        return connection;
    }

    /**
     * Recomputes what follows from the dependencies set by {@link OntologyDependencyNode#apply()}.
     */
    public synchronized void refreshDependencies() {
        // Reads the dependencies set by apply(), which locks the same monitor. The sorting makes
        // the order independent of set iteration: dependencies {this, B, A} give partitions [this,
        // A, B].
        Set<Ontology2> others=new HashSet<Ontology2>(dependencies);
        others.remove(this);
        Ontology2[] sorted=others.toArray(new Ontology2[others.size()]);
        Arrays.sort(sorted,OntologyUriComparator.INSTANCE);
        Ontology2[] newPartitions=new Ontology2[sorted.length+1];
        newPartitions[0]=this;
        System.arraycopy(sorted,0,newPartitions,1,sorted.length);
        partitions=newPartitions;
    }

    /**
     * Returns this ontology followed by the ontologies it imports, directly or indirectly.
     */
    public synchronized Ontology2[] getPartitions() {
        // The array itself is returned, not a copy, so callers must not change it.
        // refreshDependencies replaces the array rather than changing it, so an array already
        // returned stays as it was.
        return partitions;
    }

    protected synchronized Set<Ontology2> getDependents() {
        return dependents;
    }

    public long getLockTimeout() {
        return DEFAULT_LOCK_TIMEOUT;
    }

    /**
     * Locks the data store.
     *
     * @param shared whether the lock is shared
     * @param second the second flag of the lock
     * @return the lock, to be passed to {@link #release(TaggedRandomId)}
     * @throws KAON2Exception if the lock cannot be acquired
     */
    public TaggedRandomId acquire(boolean shared,boolean second) throws KAON2Exception {
        // Each call makes a new lock object, and release must be given that same object.
        TaggedRandomId lock=new TaggedRandomId(shared,second);
        dataStore.acquireLock(lock,getLockTimeout());
        return lock;
    }

    public void release(TaggedRandomId lock) throws KAON2Exception {
        dataStore.releaseLock(lock);
    }

    public String getOntologyURI() {
        return ontologyURI;
    }

    public String getPhysicalURI() {
        return physicalURI;
    }

    public Set<String> getImportedOntologyURIs() {
        try {
            return dataStore.getStringValues();
        }
        catch (KAON2Exception e) {
            // Store failures are rethrown unchecked, keeping the original exception as the cause.
            throw new IllegalStateException(e.getMessage(),e);
        }
    }

    public Term getModule() throws KAON2Exception {
        return dataStore.getModuleTerm();
    }

    public Map<String,Object> getParameters() {
        return parameters;
    }

    public boolean containsAxiom(Axiom axiom,boolean includeImportedOntologies) throws KAON2Exception {
        // This ontology's own store is asked first. The other partitions are asked only on
        // request, and this one is skipped there because partitions start with it.
        if (dataStore.containsAxiom(axiom))
            return true;
        if (includeImportedOntologies)
            for (Ontology2 ontology : getPartitions())
                if (ontology!=this && ontology.dataStore.containsAxiom(axiom))
                    return true;
        return false;
    }

    public boolean containsEntity(Entity entity,boolean includeImportedOntologies) throws KAON2Exception {
        if (dataStore.containsEntity(entity))
            return true;
        if (includeImportedOntologies)
            for (Ontology2 ontology : getPartitions())
                if (ontology!=this && ontology.dataStore.containsEntity(entity))
                    return true;
        return false;
    }

    public Request<Axiom> createAxiomRequest() {
        return createAxiomRequest(Axiom.class);
    }

    public <T extends Axiom> Request<T> createAxiomRequest(Class<T> axiomType) {
        return new RequestImpl<T>(this).setCondition(AxiomAccessors.AXIOM_TYPES_CONDITION,axiomType);
    }

    public Request<Entity> createEntityRequest() {
        return createEntityRequest(Entity.class);
    }

    public <T extends Entity> Request<T> createEntityRequest(Class<T> entityType) {
        return new RequestImpl<T>(this).setCondition(AxiomAccessors.ENTITY_TYPES_CONDITION,entityType);
    }

    public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception {
        dataStore.applyChanges(changes);
    }

    public Reasoner createReasoner() throws KAON2Exception {
        return dataStore.createReasoner(this);
    }

    public void addOntologyListener(OntologyListener listener) {
        // A listener added twice is stored and told once.
        if (!listeners.contains(listener))
            listeners.add(listener);
    }

    public void removeOntologyListener(OntologyListener listener) {
        listeners.remove(listener);
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public String toString() {
        return ontologyURI;
    }

    // The changes of the data store, passed on to the listeners of this ontology and of the ontologies importing it.

    public void ontologyChanged(List<OntologyChangeEvent> events,Set<Entity> changedEntities,Set<Entity> removedEntities) {
        // Own listeners get (this, this). Each dependent's listeners get (dependent, this): the
        // ontology they listen to, then the one that changed.
        for (OntologyListener listener : listeners)
            listener.ontologyUpdated(this,this,events,changedEntities,removedEntities);
        for (Ontology2 dependent : getDependents())
            for (OntologyListener listener : dependent.listeners)
                listener.ontologyUpdated(dependent,this,events,changedEntities,removedEntities);
    }

    public void annotationChanged(OntologyChangeEvent.ChangeType type,Annotation annotation) {
        for (OntologyListener listener : listeners)
            listener.ontologyAnnotationUpdated(this,this,type,annotation);
        for (Ontology2 dependent : getDependents())
            for (OntologyListener listener : dependent.listeners)
                listener.ontologyAnnotationUpdated(dependent,this,type,annotation);
    }

    public void nameChanged(OntologyChangeEvent.ChangeType type,String name) {
        // Dependents are taken before updateDependencies because an import change can add or drop
        // them. Old and new dependents are both told, so an ontology that stopped importing this
        // one still hears of it.
        Set<Ontology2> oldDependents=getDependents();
        connection.updateDependencies();
        Set<Ontology2> affected=new HashSet<Ontology2>(oldDependents);
        affected.addAll(getDependents());
        for (OntologyListener listener : listeners)
            listener.ontologyImportUpdated(this,this,type,name);
        for (Ontology2 dependent : affected)
            for (OntologyListener listener : dependent.listeners)
                listener.ontologyImportUpdated(dependent,this,type,name);
    }

    public void flush() {
        // No details are given, so listeners must treat everything as changed.
        for (OntologyListener listener : listeners)
            listener.ontologyChangedDrastically(this);
        for (Ontology2 dependent : getDependents())
            for (OntologyListener listener : dependent.listeners)
                listener.ontologyChangedDrastically(dependent);
    }

}
