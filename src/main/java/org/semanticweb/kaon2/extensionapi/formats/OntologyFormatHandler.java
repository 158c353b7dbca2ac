package org.semanticweb.kaon2.extensionapi.formats;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

/**
 * An ontology format handler which can parse an ontology in some format and optionally export an ontology in that format.
 */
public interface OntologyFormatHandler {
    
    /**
     * @return  the human-readable name of the format handled
     */
    public String getFormatName();
    
    /**
     * @return  the extension commonly used to denote files in this format (without the initial dot symbol)
     */
    public String getFileExtension();
    
    /**
     * Exports an ontology in this format. 
     * 
     * @param interrupt     a flag which can be used to check whether no more operation is needed
     * @param out           the writer to write the ontology to
     * @param ontologyURI   the URI of the ontology
     * @param physicalURI   the physical URI of the ontology (corresponding to the downloadable file where the ontology lives)
     * @param module        the KAON2 module of the ontology to export
     * @param annotations   the set of ontology-level annotations to export
     * @param imports       the set of ontology-level imports to export
     * @param contents      an object which is used to access information inside the ontology, e.g. for enumerating axioms
     * @throws KAON2Exception
     *                      if an error occurs
     * @throws IOException
     *                      if an output operation fails
     * @throws InterruptedException
     *                      if an operation was interrupted
     */
    public void exportOntology(OperationInterrupt interrupt, Writer out, String ontologyURI, String physicalURI, Term module,
                               Set<Annotation> annotations, Set<String> imports, OntologyContents contents)
            throws KAON2Exception, IOException, InterruptedException;
    
    /**
     * Parses an ontology in this format notifying an external listener of ontology-related events.
     * 
     * @param interrupt             a flag which can be used to check whether no more operation is needed
     * @param in                    a reader with the ontology to parse
     * @param physicalURI           the physical URI of the ontology (corresponding to the downloadable file where the
     * ontology lives)
     * @param resolver              an ontology resolver which is used to locate the import closure of the parsed ontology
     * @param listener              a listener which is used by the ontology handler to notify external objects of ontology-related
     * events, e.g. ontology- and entity-level annotation
     * @param progressListener      a listener which is used by the ontology handler to notify external objects of the progress of
     * the import operation, e.g. which ontologies are already loaded and which ones are yet to be loaded
     * @throws InvalidFormatException
     *                              if the ontology is not in this format
     * @throws KAON2Exception
     *                              if an error occurs
     * @throws IOException
     *                              if an input operation fails
     * @throws InterruptedException
     *                              if an operation was interrupted
     */
    public void parseOntology(OperationInterrupt interrupt, Reader in, String physicalURI, OntologyResolver resolver, ImportListener listener,
            ProgressListener progressListener) throws InvalidFormatException, KAON2Exception, IOException, InterruptedException;
    
    /**
     * Parses an ontology in this format notifying an external listener of ontology-related events.
     * 
     * @param interrupt             a flag which can be used to check whether no more operation is needed
     * @param in                    a stream with the ontology to parse
     * @param physicalURI           the physical URI of the ontology (corresponding to the downloadable file where the ontology lives)
     * @param resolver              an ontology resolver which is used to locate the import closure of the parsed ontology
     * @param listener              a listener which is used by the ontology handler to notify external objects of ontology-related
     * events, e.g. ontology- and entity-level annotation
     * @param progressListener      a listener which is used by the ontology handler to notify external objects of the progress of
     * the import operation, e.g. which ontologies are already loaded and which ones are yet to be loaded
     * @throws InvalidFormatException
     *                              if the ontology is not in this format
     * @throws KAON2Exception
     *                              if an error occurs
     * @throws IOException
     *                              if an input operation fails
     * @throws InterruptedException
     *                              if an operation was interrupted
     */
    public void parseOntology(OperationInterrupt interrupt, InputStream in, String physicalURI, OntologyResolver resolver, ImportListener listener,
            ProgressListener progressListener) throws InvalidFormatException, KAON2Exception, IOException, InterruptedException;
    
    /**
     * Retrieves basic information about an ontology in this format.  The subclass can skip everything else and just
     * parse enough information about the ontology to determine whether it is of this format, its URI and its module.
     *  
     * @param in                    a reader with the ontology to parse
     * @param physicalURI           the physical URI of the ontology (corresponding to the downloadable file where the ontology lives)
     * @return                      basic information about the ontology.
     * @throws InvalidFormatException
     *                              if the ontology is not in this format
     * @throws KAON2Exception
     *                              if an error occurs
     */
    public OntologyInfo getOntologyInfo(Reader in, String physicalURI) throws InvalidFormatException, KAON2Exception;
    
    /**
     * Retrieves basic information about an ontology in this format.  The subclass can skip everything else and just
     * parse enough information about the ontology to determine whether it is of this format, its URI and its module.
     *  
     * @param in                    a stream with the ontology to parse
     * @param physicalURI           the physical URI of the ontology (corresponding to the downloadable file where the ontology lives)
     * @return                      basic information about the ontology.
     * @throws InvalidFormatException
     *                              if the ontology is not in this format
     * @throws KAON2Exception
     *                              if an error occurs
     */
    public OntologyInfo getOntologyInfo(InputStream in, String physicalURI) throws InvalidFormatException, KAON2Exception;
    
    /**
     * A flag which can be used to check whether no more operation is needed.
     */
    interface OperationInterrupt {
        
        /**
         * 
         * @return  true if no more operation is needed, false otherwise
         */
        public boolean isInterrupted();
        
    }
}
