package org.semanticweb.kaon2.extensionapi.formats;

import java.util.EventListener;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * A listener for parsing events which is used by an OntologyFormatHandler to communicate the results of a parsing
 * operation in a streaming fashion.
 */
public interface ImportListener extends EventListener {
    
    /**
     * Called by the OntologyFormatHandler when processing of an ontology begins.
     * 
     * @param ontologyURI       the URI of the ontology which is about to begin importing
     * @param module            the KAON2 module of the ontology which is about to begin importing
     * @param physicalURI       the physical URI of the ontology which is about to begin importing
     * @throws KAON2Exception   if an error occurs
     * @throws RuntimeException to terminate the ontology import
     */
    public void importStarted(String ontologyURI, Term module, String physicalURI) throws KAON2Exception;
    
    /**
     * Called by the OntologyFormatHandler when processing of an ontology has terminated.
     * 
     * @throws KAON2Exception   if an error occurs
     * @throws RuntimeException to terminate the ontology import
     */
    public void importEnded() throws KAON2Exception;
    
    /**
     * Called by the OntologyFormatHandler when a mapping of a namespace prefix to a URI is read.
     * 
     * @param prefix            the namespace prefix
     * @param uri               the namespace URI
     * @throws KAON2Exception   if an error occurs
     * @throws RuntimeException to terminate the ontology import
     */
    public void namespaceMappingRead(String prefix, String uri) throws KAON2Exception;
    
    /**
     * Called by the OntologyFormatHandler when an ontology-level annotation is read.
     * 
     * @param annotation        the annotation read
     * @throws KAON2Exception   if an error occurs
     * @throws RuntimeException to terminate the ontology import
     */
    public void ontologyAnnotationRead(Annotation annotation) throws KAON2Exception;
    
    /**
     * Called by the OntologyFormatHandler when an ontology-level import is read.
     * 
     * @param ontologyURI       the URI of the imported ontology
     * @throws KAON2Exception   if an error occurs
     * @throws RuntimeException to terminate the ontology import
     */
    public void ontologyImportRead(String ontologyURI) throws KAON2Exception;
    
    /**
     * Called by the OntologyFormatHandler when an axiom is read.
     * 
     * @param axiom             the axiom read
     * @param physicalURI       the physical URI of the imported ontology containing this axiom
     * @throws KAON2Exception   if an error occurs
     * @throws RuntimeException to terminate the ontology import
     */
    public void axiomRead(Axiom axiom, String physicalURI) throws KAON2Exception;
    
    /**
     * Called by the OntologyFormatHandler when whitespace has been read.
     * 
     * @param whitespace        the white space read
     * @throws KAON2Exception   if an error occurs
     * @throws RuntimeException to terminate the ontology import
     */
    public void whitespaceRead(String whitespace) throws KAON2Exception;
    
}
