package org.semanticweb.kaon2.server.rmi;

import org.semanticweb.kaon2.OntologyChangeListener2;

/**
 * Tells a listener of a remote ontology, on a thread of the client, that the ontology changed as a whole.
 */
public class FlushTask implements Runnable {
    protected final OntologyChangeListener2 listener;

    public FlushTask(OntologyChangeListener2 listener) {
        this.listener=listener;
    }

    /**
     * Carries no details; the listener learns only that the whole ontology changed.
     */
    public void run() {
        listener.flush();
    }
}
