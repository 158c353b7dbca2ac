/*
 * Callback interface for ontology events: axiom changes with the entities they added or removed,
 * annotation and import changes, wholesale changes, and closing.
 */
package org.semanticweb.kaon2.api;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.Annotation;

public interface OntologyListener {

    /**
     * Receives the ontology the listener is registered on and the one that changed as separate
     * arguments.
     */
    public void ontologyUpdated(Ontology ontology,Ontology changedOntology,List<OntologyChangeEvent> changes,Set<Entity> addedEntities,Set<Entity> removedEntities);

    public void ontologyAnnotationUpdated(Ontology ontology,Ontology changedOntology,OntologyChangeEvent.ChangeType changeType,Annotation annotation);

    public void ontologyImportUpdated(Ontology ontology,Ontology changedOntology,OntologyChangeEvent.ChangeType changeType,String importedOntologyURI);

    public void ontologyChangedDrastically(Ontology ontology);

    public void ontologyClosed(Ontology ontology);

}
