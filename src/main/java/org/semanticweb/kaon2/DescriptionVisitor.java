package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.xml.sax.SAXException;

/**
 * This interface identifies an objects which visits descriptions in the ontology.
 */
public interface DescriptionVisitor {

    /**
     * Visits a description in the ontology.
     *
     * @param description a description in the ontology
     * @throws org.xml.sax.SAXException
     */
    public void visit(Description description) throws SAXException;
}
