package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyResolver;
import org.semanticweb.kaon2.api.ProgressListener;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.extensionapi.formats.ImportListener;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyContents;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * The reader of the OWL/XML format, with the SAX parser of the JDK and an {@link OwlXmlParser}. It does not write
 * the format: {@link #exportOntology} refuses.
 * <p>
 * The format name, the file extension, and the namespace, element and attribute names of the format are hidden
 * strings (blank); see {@link OwlXmlParser}.
 */
public class OwlXmlFormatHandler implements OntologyFormatHandler {
    /** The name of the format; a hidden string (blank). */
    protected static final String FORMAT_NAME="";
    /** The extension of the files of the format; a hidden string (blank). */
    protected static final String FILE_EXTENSION="";

    public String getFormatName() {
        return FORMAT_NAME;
    }

    public String getFileExtension() {
        return FILE_EXTENSION;
    }

    /**
     * This handler reads the format only.
     *
     * @throws KAON2Exception   always
     */
    public void exportOntology(OperationInterrupt interrupt,Writer out,String ontologyURI,String physicalURI,Term module,Set<Annotation> annotations,Set<String> imports,OntologyContents contents) throws KAON2Exception {
        // This always fails, and the message is the ontology URI.
        throw new KAON2Exception(ontologyURI);
    }

    public void parseOntology(OperationInterrupt interrupt,Reader in,String physicalURI,OntologyResolver resolver,ImportListener listener,ProgressListener progressListener) throws InvalidFormatException,KAON2Exception,IOException,InterruptedException {
        parse(new InputSource(in),new OwlXmlParser(interrupt,physicalURI,listener),physicalURI);
    }

    public void parseOntology(OperationInterrupt interrupt,InputStream in,String physicalURI,OntologyResolver resolver,ImportListener listener,ProgressListener progressListener) throws InvalidFormatException,KAON2Exception,IOException,InterruptedException {
        parse(new InputSource(in),new OwlXmlParser(interrupt,physicalURI,listener),physicalURI);
    }

    public OntologyInfo getOntologyInfo(Reader in,String physicalURI) throws InvalidFormatException,KAON2Exception {
        return readInfo(new InputSource(in),physicalURI);
    }

    public OntologyInfo getOntologyInfo(InputStream in,String physicalURI) throws InvalidFormatException,KAON2Exception {
        return readInfo(new InputSource(in),physicalURI);
    }

    protected OntologyInfo readInfo(InputSource source,String physicalURI) throws InvalidFormatException,KAON2Exception {
        // A null listener makes the parser throw InfoRead right after the root element, so only
        // the ontology URI is read. A null interrupt means the parse is never checked for
        // interruption.
        OwlXmlParser handler=new OwlXmlParser(null,physicalURI,null);
        try {
            parse(source,handler,physicalURI);
        }
        catch (IOException e) {
            // getOntologyInfo declares neither IOException nor InterruptedException, so both are
            // wrapped here.
            throw new KAON2Exception(physicalURI,e);
        }
        catch (InterruptedException e) {
            throw new KAON2Exception(physicalURI,e);
        }
        // The URI is still null only if no root element was handled. A root without the URI
        // attribute falls back to the physical URI.
        if (handler.getOntologyURI()==null)
            throw new InvalidFormatException();
        return new OntologyInfo(handler.getOntologyURI(),null,FORMAT_NAME);
    }

    /**
     * Parses the source and turns the SAX exceptions into the exceptions of the format handler: a document that is no
     * XML, or whose root is not the ontology element, is not in this format.
     */
    protected void parse(InputSource source,OwlXmlParser handler,String physicalURI) throws InvalidFormatException,KAON2Exception,IOException,InterruptedException {
        // The system ID names the document in parser messages and is the base for resolving
        // relative references.
        source.setSystemId(physicalURI);
        try {
            SAXParserFactory factory=SAXParserFactory.newInstance();
            // With namespace awareness, the namespace and local name reach isElement and
            // getAttributeValue separately.
            factory.setNamespaceAware(true);
            // This turns on the JAXP secure-processing limits for this parser.
            factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING,true);
            SAXParser parser=factory.newSAXParser();
            // InfoRead is a SAXException, so it has to be caught before the general SAXException
            // handler below, or an info read would be reported as a failure.
            parser.parse(source,handler);
        }
        catch (OwlXmlParser.InfoRead e) {
            // only the root element was asked for
        }
        catch (ParserConfigurationException e) {
            throw new KAON2Exception(physicalURI,e);
        }
        catch (SAXParseException e) {
            // A syntax error before any root element was handled means the document is not in this
            // format. After the root, the error is reported with its position, for example
            // "file.owl:12:5 message".
            if (!handler.elementSeen())
                throw new InvalidFormatException();
            throw new KAON2Exception(physicalURI+':'+e.getLineNumber()+':'+e.getColumnNumber()+' '+e.getMessage(),e);
        }
        catch (DetailedSAXException e) {
            throw new KAON2Exception(e.detail,e);
        }
        catch (XMLParseException e) {
            throw new KAON2Exception(e.message,e);
        }
        catch (SAXException e) {
            // SAXException carries a wrapped exception either as its cause or as its embedded
            // exception. The handler callbacks wrap listener failures and interrupts this way, so
            // they are unwrapped to give callers the original type.
            Throwable cause=(e.getCause()!=null ? e.getCause() : e.getException());
            if (cause instanceof InvalidFormatException)
                throw (InvalidFormatException)cause;
            if (cause instanceof InterruptedException)
                throw (InterruptedException)cause;
            if (cause instanceof KAON2Exception)
                throw (KAON2Exception)cause;
            // Anything else is wrapped with the physical URI as the message.
            throw new KAON2Exception(physicalURI,e);
        }
    }

}
