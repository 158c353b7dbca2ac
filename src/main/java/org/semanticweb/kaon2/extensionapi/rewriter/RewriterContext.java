package org.semanticweb.kaon2.extensionapi.rewriter;

import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;

/**
 * Provides access to the ontology for use by Rewriter objects.
 */
public interface RewriterContext {
    
    /**
     * A Rewriter should periodically check this flag and terminate its execution if it is set.
     * 
     * @return  true if the rewriting should be interrupted
     */
    public boolean isInterrupted();
    
    /**
     * Throws an exception if the execution has been interrupted.
     * 
     * @throws InterruptedException
     *                  if execution was interrupted
     */
    public void checkInterrupted() throws InterruptedException;
    
    /**
     * Returns the parameters associated with the Ontology that is used inside this RewriterContext.
     * 
     * @return  the map of parameters for the ontology that is used inside this RewriterContext
     */
    public Map<String,Object> getOntologyParameters();

    /**
     * Test whether the reasoner contains an axiom during the rewriting process.
     * 
     * @param axiom         the axiom to test
     * @param useOntology   if true the search will be restricted to the ontology that is being rewritten
     * @return              true if the axiom occurs inside the reasoner
     * @throws KAON2Exception
     *                      if an error occurs
     */
    public boolean ontologyContainsAxiom(Axiom axiom, boolean useOntology) throws KAON2Exception;

    /**
     * Test whether the reasoner contains an entity during the rewriting process.
     * 
     * @param entity        the entity to test
     * @param useOntology   if true the search will be restricted to the ontology that is being rewritten
     * @return              true if the entity occurs inside the reasoner
     * @throws KAON2Exception
     *                      if an error occurs
     */
    public boolean ontologyContainsEntity(Entity entity, boolean useOntology) throws KAON2Exception;

    /**
     * Creates a request for all axioms that occur inside the current reasoner.  This request should only
     * be evaluated to produce a set of existing axioms and it should not be used after TBox processing is complete.
     *  
     * @return                  a new request for access to the axioms that occur in the current reasoner
     */
    public Request<Axiom> createAxiomRequest();

    /**
     * Creates a request for all axioms that occur inside the current reasoner.  This request should only be evaluated
     * to produce a set of existing axioms and it should not be used after TBox processing is complete.
     *  
     * @param subtype           the class of axioms that should be returned
     * @return                  a new request for access to the axioms that occur in the current reasoner
     */
    public <E extends Axiom> Request<E> createAxiomRequest(Class<E> subtype);

    /**
     * Creates a request for all entities that occur inside the current reasoner.  This request should only
     * be evaluated to produce a set of existing entities and it should not be used after TBox processing is complete.
     *  
     * @return              a new request for access to the entities that occur in the current reasoner
     */
    public Request<Entity> createEntityRequest();

    /**
     * Creates a request for all entities that occur inside the current reasoner.  This request should only be evaluated
     * to produce a set of existing entities and it should not be used after TBox processing is complete.
     *  
     * @param subtype           the class of entities that should be returned
     * @return                  a new request for access to the entities that occur in the current reasoner
     */
    public <E extends Entity> Request<E> createEntityRequest(Class<E> subtype);

}
