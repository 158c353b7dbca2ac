package org.semanticweb.kaon2.server.rmi;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.OntologyChangeListener2;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Tells a listener of a remote ontology, on a thread of the client, about changes made on the server.
 */
public class OntologyChangedTask implements Runnable {
    protected final OntologyChangeListener2 listener;
    protected final List<OntologyChangeEvent> changes;
    protected final Set<Entity> changedEntities;
    protected final Set<Entity> removedEntities;

    public OntologyChangedTask(OntologyChangeListener2 listener,List<OntologyChangeEvent> changes,Set<Entity> changedEntities,Set<Entity> removedEntities) {
        this.listener=listener;
        this.changes=changes;
        this.changedEntities=changedEntities;
        this.removedEntities=removedEntities;
    }

    /**
     * The lists and sets are kept by reference; they must not change between creating the task and
     * running it.
     */
    public void run() {
        listener.ontologyChanged(changes,changedEntities,removedEntities);
    }
}
