/*
 * Receives individuals reported during XML parsing and stores each one in the parser's individual
 * field, each call overwriting the previous value.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.xml.sax.SAXException;

final class IndividualHandler implements IndividualListener {
    final XmlParser parser;

    IndividualHandler(XmlParser parser) {
        this.parser=parser;
    }

    public void onIndividual(Individual individual) throws SAXException {
        this.parser.individual=individual;
    }
}
