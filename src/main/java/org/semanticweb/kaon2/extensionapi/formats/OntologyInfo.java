package org.semanticweb.kaon2.extensionapi.formats;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Basic information about an ontology, including its module, format and URI.
 */
public class OntologyInfo {
    /**
     * Ontology URI.
     */
    public final String m_ontologyURI;
    
    /**
     * KAON2 module.
     */
    public final Term m_module;
    
    /**
     * Format name.
     */
    public final String m_formatName;
    
    /**
     * Creates an instance of <code>OntologyInfo</code>.
     * 
     * @param ontologyURI
     *            the URI of the ontology, <code>null</code> may indicate unknown or unspecified
     * @param module
     *            the module of the ontology or <code>null</code> to indicate unknown or unspecified.
     * @param formatName
     *            the format of the ontology.
     */
    public OntologyInfo(String ontologyURI, Term module, String formatName) {
        int checkMode = InvalidFormatException.checkMode;
        m_ontologyURI = ontologyURI;
        m_module = module;
        m_formatName = formatName;
        if (checkMode != 0) {
            KAON2Exception.checkFlag = !KAON2Exception.checkFlag;
        }
    }
}
