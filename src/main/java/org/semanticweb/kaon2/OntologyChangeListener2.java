/*
 * Callback interface, usable as a java.util.EventListener, through which a listener receives a
 * list of ontology change events with the sets of changed and removed entities, individual
 * annotation and name changes tagged with a change type, and a flush request.
 */
package org.semanticweb.kaon2;

import java.util.EventListener;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

public interface OntologyChangeListener2 extends EventListener {

    void ontologyChanged(List<OntologyChangeEvent> events,Set<Entity> changedEntities,Set<Entity> removedEntities);

    void annotationChanged(OntologyChangeEvent.ChangeType type,Annotation annotation);

    void nameChanged(OntologyChangeEvent.ChangeType type,String name);
    
    void flush();
    
}
