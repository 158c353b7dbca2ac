package org.semanticweb.kaon2;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Handles one element of an OWL/XML document while the {@link OwlXmlParser} reads it. The parser keeps the handlers
 * of the open elements on a stack: the handler on top hears the start of each child element (and pushes the handler
 * of the child) and the end of its own element (and pops itself).
 */
public class ElementHandler {
    protected final OwlXmlParser m_parser;

    public ElementHandler(OwlXmlParser parser) {
        m_parser=parser;
    }

    /**
     * Called at the start of a child element. By default the child and its content are skipped.
     */
    public void handleStartElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
        // A handler is pushed for every child because the end of each child pops one handler.
        // Without it, the stack would fall out of step with the open elements.
        m_parser.handlerStack.push(new ParseHandler(m_parser));
    }

    /**
     * Called at the end of the element of this handler; by default it finishes the element.
     */
    public void handleEndElement() throws SAXException {
        // An override that does not call finish leaves this handler on the stack.
        finish();
    }

    /**
     * Finishes the element of this handler: by default the handler is taken off the stack.
     */
    public void finish() throws SAXException {
        // Takes this handler off the stack, so the handler of the parent element hears the next
        // events.
        m_parser.finishElement();
    }

}
