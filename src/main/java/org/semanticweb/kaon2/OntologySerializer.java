package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.Writer;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;

/**
 * Writes an ontology in a format: finds the handler of the format in the {@link OntologyFormatRegistry} and lets it
 * export the ontology.
 */
public class OntologySerializer {

    /**
     * Writes an ontology.
     *
     * @param formatName    the name of the format; null for the default format
     * @param interrupt     the flag that stops the writing
     * @param writer        the writer, which encodes the characters with <code>encoding</code>
     * @param encoding      the name of the character encoding of the writer
     * @param ontologyURI   the URI of the ontology
     * @param module        the module of the ontology
     * @param annotations   the ontology-level annotations
     * @param imports       the URIs of the imported ontologies
     * @param contents      the access to the axioms and the formatting of the ontology
     * @throws KAON2Exception       if no handler has the format name or the handler fails
     * @throws IOException          if the writing fails
     * @throws InterruptedException if the writing was interrupted
     */
    public static void write(String formatName,OntologyFormatHandler.OperationInterrupt interrupt,Writer writer,String encoding,String ontologyURI,Term module,Set<Annotation> annotations,Set<String> imports,OntologyContents contents) throws KAON2Exception,IOException,InterruptedException {
        // A null format name asks the registry for the default format.
        OntologyFormatHandler handler=OntologyFormatRegistry.getHandler(formatName);
        // The exception message is the format name.
        if (handler==null)
            throw new KAON2Exception(formatName);
        // The physical URI is taken from the contents, not passed by the caller.
        handler.exportOntology(interrupt,writer,ontologyURI,contents.getPhysicalURI(),module,annotations,imports,contents);
        // Flushed so the text reaches the underlying stream; the writer stays open and belongs to
        // the caller.
        writer.flush();
    }

}
