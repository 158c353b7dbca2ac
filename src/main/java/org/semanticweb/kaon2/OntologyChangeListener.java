/*
 * Keeps a KnowledgeBase in step with its ontology, locking on the knowledge base while it changes
 * shared fields. For an added axiom that is not ignored, it resets the reasoning state and drops
 * the cached result. When incremental state exists, the axiom is also queued in addedAxioms. Any
 * other change type on a non-ignored axiom invalidates the whole knowledge base. Import changes
 * and drastic changes always invalidate, annotation changes do nothing, and closing disposes the
 * knowledge base.
 */
package org.semanticweb.kaon2;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * Updates the state of a knowledge base in response to changes of its ontology.
 */
public class OntologyChangeListener implements org.semanticweb.kaon2.api.OntologyListener {

    /**
     * Mutated only inside synchronized blocks on itself, except for dispose in ontologyClosed.
     */
    final KnowledgeBase knowledgeBase;

    protected OntologyChangeListener(org.semanticweb.kaon2.KnowledgeBase knowledgeBase) {
        this.knowledgeBase=knowledgeBase;
    }

    public void ontologyUpdated(org.semanticweb.kaon2.api.Ontology ontology,org.semanticweb.kaon2.api.Ontology changedOntology,List<OntologyChangeEvent> changes,Set<Entity> addedEntities,Set<Entity> removedEntities) {
        int stopRequested=AxiomNormalizer.stopRequested;
        synchronized (knowledgeBase) {
            // Incremented once per notification, before any event is examined, so it counts
            // updates rather than axioms and rises even when every axiom is ignored.
            knowledgeBase.changeCount++;
            for (OntologyChangeEvent change : changes) {
                Axiom axiom=change.getAxiom();
                if (!isIgnoredAxiom(axiom)) {
                    // A change other than ADD invalidates everything and returns at once; later
                    // events in the list are left unprocessed because invalidation already covers
                    // them.
                    if (!change.getChangeType().equals(OntologyChangeEvent.ChangeType.ADD)) {
                        knowledgeBase.invalidate();
                        return;
                    }
                    else { 
                        // Each relevant addition clears the reasoning state and the cached result,
                        // so no later query reuses an answer computed before the axiom existed.
                        knowledgeBase.reasoningState.reset();
                        knowledgeBase.cachedResult=null;
                        
                        // Axioms are queued only when incremental state exists; without it, the
                        // reset above is the only record of the addition.
                        if (knowledgeBase.incrementalState!=null) {
                            knowledgeBase.addedAxioms.add(axiom);
                            if (stopRequested!=0) {
                                knowledgeBase.invalidate();
                                return;
                            }
                        }
                    }
                }
                // When stopRequested is nonzero, the loop ends after the first event.
                if (stopRequested!=0) break;
            }
        }
    }

    protected boolean isIgnoredAxiom(Axiom axiom) {
        // An axiom is ignored if KnowledgeBase skips it, or if it is a class membership whose
        // description is a named OWLClass rather than a complex description.
        return KnowledgeBase.isSkippedAxiom(axiom) ||
               (axiom instanceof ClassMember && ((ClassMember)axiom).getDescription() instanceof OWLClass);
    }

    public void ontologyAnnotationUpdated(org.semanticweb.kaon2.api.Ontology ontology,org.semanticweb.kaon2.api.Ontology changedOntology,OntologyChangeEvent.ChangeType changeType,Annotation annotation) {
    }

    public void ontologyImportUpdated(org.semanticweb.kaon2.api.Ontology ontology,org.semanticweb.kaon2.api.Ontology changedOntology,OntologyChangeEvent.ChangeType changeType,String importedOntology) {
        synchronized (knowledgeBase) {
            knowledgeBase.invalidate();
            knowledgeBase.changeCount++;
        }
    }

    public void ontologyChangedDrastically(org.semanticweb.kaon2.api.Ontology ontology) {
        synchronized (knowledgeBase) {
            knowledgeBase.invalidate();
            knowledgeBase.changeCount++;
        }
    }

    public void ontologyClosed(org.semanticweb.kaon2.api.Ontology ontology) {
        knowledgeBase.dispose();
    }
}
