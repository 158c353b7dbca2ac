package org.semanticweb.kaon2.server.rmi;

import org.semanticweb.kaon2.OntologyChangeListener2;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * Tells a listener of a remote ontology, on a thread of the client, that an ontology annotation changed.
 */
public class AnnotationChangedTask implements Runnable {
    protected final OntologyChangeListener2 listener;
    protected final OntologyChangeEvent.ChangeType changeType;
    protected final Annotation annotation;

    public AnnotationChangedTask(OntologyChangeListener2 listener,OntologyChangeEvent.ChangeType changeType,Annotation annotation) {
        this.listener=listener;
        this.changeType=changeType;
        this.annotation=annotation;
    }

    /**
     * Holds the values from construction and hands them over unchanged, so the task can run later
     * on another thread.
     */
    public void run() {
        listener.annotationChanged(changeType,annotation);
    }
}
