/*
 * Declares the operations on one ontology: its URIs and imports, querying axioms and entities
 * through Request objects, applying a list of change events, creating a reasoner, and registering
 * OntologyListener callbacks.
 */
package org.semanticweb.kaon2.api;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

public interface Ontology {

    public String getOntologyURI();

    public String getPhysicalURI();

    public Set<String> getImportedOntologyURIs();

    public Term getModule() throws KAON2Exception;

    public Map<String,Object> getParameters();

    /**
     * The flag chooses whether axioms of imported ontologies also count as contained, besides this
     * ontology's own.
     */
    public boolean containsAxiom(Axiom axiom,boolean includeImportedOntologies) throws KAON2Exception;

    public boolean containsEntity(Entity entity,boolean includeImportedOntologies) throws KAON2Exception;

    public Request<Axiom> createAxiomRequest();

    public <T extends Axiom> Request<T> createAxiomRequest(Class<T> axiomType);

    public Request<Entity> createEntityRequest();

    public <T extends Entity> Request<T> createEntityRequest(Class<T> entityType);

    public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception;

    public Reasoner createReasoner() throws KAON2Exception;

    public void addOntologyListener(OntologyListener listener);

    public void removeOntologyListener(OntologyListener listener);

    public Object accept(KAON2Visitor visitor);

}
