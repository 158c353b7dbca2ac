/*
 * SAX handler that builds a tree of XmlElement objects while a document is parsed. Each start tag
 * creates an element, copies its attributes and pushes it on the stack. Each end tag pops it off
 * the stack. The first element becomes the root, and each later element is added as a child of the
 * element on top of the stack.
 */
package org.semanticweb.kaon2;

import java.util.Stack;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 *
 * SAX handler that will build an XML element tree <code>XmlElement</code>.
 *
 */
public class ElementTreeHandler extends DefaultHandler {
    
    protected final Stack<XmlElement> elementStack=new Stack<XmlElement>();
    protected XmlElement root;
    
    public void startElement(String namespaceURI,String localName,String qName,Attributes attr) {
        boolean singlePass=XmlFlags.singlePass;
        XmlElement e=new XmlElement(namespaceURI,localName);
        // When XmlFlags.singlePass is set, only the first attribute is copied.
        for(int i=0;i<attr.getLength();++i) {
            String ns=attr.getURI(i);
            String nm=attr.getLocalName(i);
            String vl=attr.getValue(i);
            // The attribute key is the namespace URI followed directly by the local name, with no
            // separator.
            e.attributes.put(ns+nm,vl);
            if (singlePass) break;
        }
        if (elementStack.isEmpty()) {
            root=e;
            if (singlePass) {
                elementStack.peek().getChildren().add(e);
            }
        }
        else {
            elementStack.peek().getChildren().add(e);
        }        
        elementStack.push(e);
    }
    
    public void endElement(String namespaceURI,String localname,String qName) {
        elementStack.pop();
    }
    
    public XmlElement getRoot() {
        return root;
    }

}
