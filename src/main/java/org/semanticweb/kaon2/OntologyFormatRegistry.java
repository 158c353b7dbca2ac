package org.semanticweb.kaon2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.semanticweb.kaon2.extensionapi.formats.OntologyFormatHandler;
import org.semanticweb.kaon2.extensionapi.formats.OntologyInfo;

/**
 * The registry of the ontology format handlers. A handler registered later is asked before the handlers registered
 * earlier. The registry finds the handler of a format by its name (for writing) and the handler that recognizes a
 * file (for reading). The handlers of the program are registered here: the text syntax, which is also the default
 * format, and the OWL/XML reader.
 */
public class OntologyFormatRegistry {
    protected static final List<OntologyFormatHandler> s_handlers=new ArrayList<OntologyFormatHandler>();
    /**
     * The default handler is also in the list, so it can be found by name as well.
     */
    protected static final OntologyFormatHandler s_defaultHandler;

    static {
        // Registered first, so it is asked last. The text handler is registered next, goes to the
        // front and is asked first: [text, OWL/XML].
        registerHandler(new OwlXmlFormatHandler());
        s_defaultHandler=new TextFormatHandler();
        registerHandler(s_defaultHandler);
    }

    public static void registerHandler(OntologyFormatHandler handler) {
        synchronized (s_handlers) {
            // Inserting at the front makes a later handler win over an earlier one with the same
            // format name. A handler already present keeps its place.
            if (!s_handlers.contains(handler))
                s_handlers.add(0,handler);
        }
    }

    /**
     * @return  the registered handlers, in the order in which they are asked
     */
    public static List<OntologyFormatHandler> getHandlers() {
        synchronized (s_handlers) {
            // Callers get a copy, so they iterate without the lock and without seeing
            // registrations made meanwhile.
            return new ArrayList<OntologyFormatHandler>(s_handlers);
        }
    }

    /**
     * @return  the handler of the format of ontologies that were created rather than read
     */
    public static OntologyFormatHandler getDefaultHandler() {
        return s_defaultHandler;
    }

    /**
     * Returns the first handler whose format name is the given one; for a null name, the default handler.
     *
     * @param formatName    the name of a format, or null
     * @return              the handler, or null if no handler has this name
     */
    public static OntologyFormatHandler getHandler(String formatName) {
        // A null name always gives the default handler; an unknown name gives null.
        if (formatName==null)
            return s_defaultHandler;
        for (OntologyFormatHandler handler : getHandlers())
            if (formatName.equals(handler.getFormatName()))
                return handler;
        return null;
    }

    /**
     * Returns the first handler that recognizes the file, that is, whose <code>getOntologyInfo</code> does not throw
     * an {@link InvalidFormatException}.
     *
     * @param file          the file
     * @param physicalURI   the physical URI of the file
     * @return              the handler, or null if no handler recognizes the file
     * @throws KAON2Exception   if the file cannot be read or a handler that recognizes it finds an error
     */
    public static OntologyFormatHandler findHandler(File file,String physicalURI) throws KAON2Exception {
        for (OntologyFormatHandler handler : getHandlers())
            try {
                getOntologyInfo(handler,file,physicalURI);
                return handler;
            }
            catch (InvalidFormatException e) {
            }
        return null;
    }

    /**
     * Reads the basic information of the file with the handler.
     *
     * @throws InvalidFormatException   if the file is not in the format of the handler
     * @throws KAON2Exception           if the file cannot be read or has an error
     */
    public static OntologyInfo getOntologyInfo(OntologyFormatHandler handler,File file,String physicalURI) throws InvalidFormatException,KAON2Exception {
        try {
            // The stream is closed even when the handler throws. IOExceptions from opening or
            // closing become KAON2Exceptions naming the physical URI.
            InputStream input=new BufferedInputStream(new FileInputStream(file));
            try {
                return handler.getOntologyInfo(input,physicalURI);
            }
            finally {
                input.close();
            }
        }
        catch (IOException e) {
            throw new KAON2Exception(physicalURI,e);
        }
    }

}
