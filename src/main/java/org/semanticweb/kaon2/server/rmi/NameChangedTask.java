package org.semanticweb.kaon2.server.rmi;

import org.semanticweb.kaon2.OntologyChangeListener2;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * Tells a listener of a remote ontology, on a thread of the client, that a name (an import) was added or removed.
 */
public class NameChangedTask implements Runnable {
    protected final OntologyChangeListener2 listener;
    protected final OntologyChangeEvent.ChangeType changeType;
    protected final String name;

    public NameChangedTask(OntologyChangeListener2 listener,OntologyChangeEvent.ChangeType changeType,String name) {
        this.listener=listener;
        this.changeType=changeType;
        this.name=name;
    }

    /**
     * The change type tells the listener whether the name was added or removed.
     */
    public void run() {
        listener.nameChanged(changeType,name);
    }
}
