package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The handler of a class member element of an OWL/XML document: a description element and an individual element;
 * the axiom is reported when the element ends.
 */
public class XmlParser extends ElementHandler implements ElementCallback {
    protected Description description;
    /** The individual, set by an {@link IndividualHandler}. */
    protected Individual individual;

    public XmlParser(OwlXmlParser parser) {
        super(parser);
    }

    @Override
    public void handleStartElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
        // A child named INDIVIDUAL goes to an IndividualHandler, which sets individual. Every
        // other child is read as a description, with this element as the callback for the result.
        if (m_parser.isElement(namespace,localName,OwlXmlParser.INDIVIDUAL))
            m_parser.handleIndividualElement(attributes,new IndividualHandler(this));
        else
            m_parser.handleDescriptionElement(namespace,localName,attributes,this);
    }

    public void addRestriction(Description description) {
        // A later description replaces an earlier one, so only the last one is kept.
        this.description=description;
    }

    @Override
    public void finish() throws SAXException {
        // finishElement runs before the check below, so it runs even when the element turns out
        // incomplete.
        m_parser.finishElement();
        // Both parts are required. The message prints each of them, and "null" stands for a
        // missing one.
        if (description==null || individual==null)
            throw new XMLParseException(String.valueOf(description)+' '+individual);
        m_parser.reportAxiom(KAON2Manager.factory().classMember(description,individual));
    }

}
