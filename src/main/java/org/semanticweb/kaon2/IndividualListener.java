package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.xml.sax.SAXException;

/**
 * Receives the individual that an individual element of an OWL/XML document names.
 */
public interface IndividualListener {

    /**
     * @param individual    the individual read
     * @throws SAXException if the individual is not expected
     */
    public void onIndividual(Individual individual) throws SAXException;

}
