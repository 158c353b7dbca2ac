package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.OntologyFormatRegistry;

/**
 * Used to register custom OntologyFormatHandlers.
 */
public class OntologyFormatManager {
    
    /**
     * Register an ontology format handler
     * 
     * @param handler   the handler to register
     */
    public static void registerOntologyFormatHandler(OntologyFormatHandler handler) {
        OntologyFormatRegistry.registerHandler(handler);
    }
    
}
