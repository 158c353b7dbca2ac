/*
 * Handles a restriction element in an OWL XML parse, adding to a caller-supplied list an
 * all-values or some-values restriction on one object property. The constructor adds a restriction
 * right away if the start tag carries a class-name attribute. Child elements in the namespace held
 * by stringTable[0] go to parser.handleDescriptionElement with this handler as callback, and any
 * other child gets a new ParseHandler. The end of the element pops the handler.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Superclass which allows reuse of handlers for restrictions using the 'all' or 'some' modifier.
 */
public class DescriptionRestrictionHandler extends ElementHandler implements ElementCallback {
    protected List<Description> descriptions;
    protected ObjectProperty property;
    protected boolean allValuesFrom;
    final OwlXmlParser parser;
	/**
	 * Holds two strings built in the static block; index 0 is both the namespace checked in
	 * handleStartElement and the first key passed to getAttributeValue.
	 */
	private static String[] stringTable;
	static {
		String[] tmpStringTable = new String[2];
		char[] charPool0 = "".toCharArray();
		for (int i = 0; i < charPool0.length; i++) {
			int c;
			switch (i % 5) {
				case 0:
					c = 0x2a;
					break;
				case 1:
					c = 0xa;
					break;
				case 2:
					c = 0x46;
					break;
				case 3:
					c = 0x1f;
					break;
				default:
					c = 0x19;
					break;
			}
			charPool0[i] ^= c;
		}
		tmpStringTable[0] = new String(charPool0).intern();
		char[] charPool1 = "".toCharArray();
		for (int i = 0; i < charPool1.length; i++) {
			int c;
			switch (i % 5) {
				case 0:
					c = 0x2a;
					break;
				case 1:
					c = 0xa;
					break;
				case 2:
					c = 0x46;
					break;
				case 3:
					c = 0x1f;
					break;
				default:
					c = 0x19;
					break;
			}
			charPool1[i] ^= c;
		}
		tmpStringTable[1] = new String(charPool1).intern();
		stringTable = tmpStringTable;
	}

    /**
     * descriptions is a raw List owned by the caller, and restrictions are appended to it in
     * place.
     */
    public DescriptionRestrictionHandler(OwlXmlParser parser, List descriptions, ObjectProperty property,Attributes attributes,boolean allValuesFrom) throws SAXException {
        super(parser);
        this.parser=parser;
        this.descriptions=descriptions;
        this.property=property;
        this.allValuesFrom=allValuesFrom;
        String className=parser.getAttributeValue(attributes,stringTable[0],stringTable[1]);
        // A class named in an attribute yields its restriction before any child element is
        // processed.
        if (className!=null) addRestriction(KAON2Manager.factory().owlClass(className));
    }

    @Override
    public void handleStartElement(String namespace,String localName,String qName,Attributes attributes) throws SAXException {
        if (stringTable[0].equals(namespace)) {
            parser.handleDescriptionElement(namespace,localName,attributes,this);
        }
        else parser.handlerStack.push(new ParseHandler(parser)); // any other element gets a new ParseHandler
    }

    @Override
    public void handleEndElement() throws SAXException {
        parser.popHandler();
    }

    /**
     * allValuesFrom decides whether the description is wrapped as an all-values or a some-values
     * restriction on property.
     */
    public void addRestriction(Description description) {
        if (allValuesFrom) descriptions.add(KAON2Manager.factory().objectAll(property,description));
        else descriptions.add(KAON2Manager.factory().objectSome(property,description));
    }
}
