package org.semanticweb.kaon2.extensionapi.formats;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Request;
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * An interface which is used to access the contents of an ontology during the export operation.
 * OntologyFormatHandlers need to be able to access get various characteristics of the ontology, e.g. ontology URI,
 * physical URI and the KAON2 module.  In addition, an OntologyFormatHandler can access axioms inside the ontology using
 * default axiom requests returned by this class.
 * 
 * These requests do not modify the current state of the ontology.
 */
public interface OntologyContents {
    
    /**
     * @return              the ontology URI
     * @throws KAON2Exception
     *                      if an error occurs
     */
    public String getOntologyURI() throws KAON2Exception;
    
    /**
     * @return              the physical URI (corresponding to the downloadable file where the ontology lives)
     * @throws KAON2Exception
     *                      if an error occurs
     */
    public String getPhysicalURI() throws KAON2Exception;
    
    /**
     * @return              get the KAON2 module
     * @throws KAON2Exception
     *                      if an error occurs
     */
    public Term getModule() throws KAON2Exception;
    
    /**
     * @return          a read-only collection of the annotations of the ontology which is read-only
     * @throws KAON2Exception
     *                  if an error occurs
     */
    public Set<Annotation> getAnnotations() throws KAON2Exception;

    /**
     * Tests whether an entity occurs inside this ontology. This check takes into account the ontology cache, so it is possible
     * that exact result of this method might change, if the ontology is modified and then saved.
     *  
     * @param entity    the entity to test membership of
     * @return          true is the entity is found in this ontology in the ontology cache, false otherwise.
     * @throws KAON2Exception
     *                  if an error occurs
     * 
     */
    public boolean containsEntity(Entity entity) throws KAON2Exception;
    
    /**
     * Tests whether an axiom occurs inside this ontology. This check takes into account the ontology cache, so it is possible
     * that exact result of this method might change, if the ontology is modified and then saved.
     *  
     * @param axiom     the axiom to test membership of
     * @return          true is the axiom is found in this ontology in the ontology cache, false otherwise.
     * @throws KAON2Exception
     *                  if an error occurs
     * 
     */
    public boolean containsAxiom(Axiom axiom) throws KAON2Exception;
    
    /**
     * 
     * @return  a request for all axioms inside this ontology
     */
    public Request<Axiom> createAxiomRequest();
    
    /**
     * 
     * @param subtype   the type of axioms to include in the request
     * @return          a request for all axioms of the specified type inside this ontology
     */
    public <E extends Axiom> Request<E> createAxiomRequest(Class<E> subtype);
    
    /**
     * 
     * @return  a request for all entities inside this ontology
     */
    public Request<Entity> createEntityRequest();
    
    /**
     * 
     * @param subtype   the type of entities to include in the request
     * @return          a request for all entities of the specified type inside this ontology
     */
    public <E extends Entity> Request<E> createEntityRequest(Class<E> subtype);

    /**
     * Return the object which encodes all the formatting information for the ontology.
     *  
     * @return          the formatting information for the ontology
     * @throws KAON2Exception
     *                  if an error occurs
     */
    public OntologyFormatting getOntologyFormatting() throws KAON2Exception;

}
