package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Parser of the objectHasValue description.
 *
 */
public class ObjectHasValueParser extends ElementHandler {
	
	/**
	 * A list of descriptions with a new description added.
	 */
	protected List<Description> descriptions;
	
	/**
	 * An object property in the constructed description.
	 */
	protected ObjectProperty property;
	
	/**
	 * An individual in the constructed description.
	 */
	protected Individual individual;
	
	/**
	 * A parent parser.
	 */
	final OwlXmlParser parser;
	
	/**
	 * Strings decoded when the class is initialized.
	 */
	private static String[] strings = { decode(""), decode("") };
	
	/**
	 * An object has value parser.
	 * 
	 * @param parser a parent parser
	 * @param descriptions a list of descriptions with a new description in the end after the call
	 * @param property an object property
	 * @param attributes the attributes of the element
	 * @throws SAXException 
	 */
	public ObjectHasValueParser(final OwlXmlParser parser, final List<Description> descriptions, final ObjectProperty property, final Attributes attributes) throws SAXException {
		super(parser);
		this.parser=parser;
		this.descriptions=descriptions;
		this.property=property;
		
		// building the individual
		String name=parser.getAttributeValue(attributes, strings[1], strings[0]);
		individual=KAON2Manager.factory().individual(name);
	}
	
	@Override
	public void finish() throws SAXException {
		parser.finishElement();
		descriptions.add(KAON2Manager.factory().objectHasValue(property, individual));
	}
	
	/**
	 * Decodes a string by XOR-ing each character with a key chosen by its position.
	 */
	private static String decode(final String encoded) {
		char[] chars=encoded.toCharArray();
		for (int index=0; index<chars.length; ++index) {
			int mask;
			switch (index % 5) {
				case 0:
					mask=37;
					break;
				case 1:
					mask=116;
					break;
				case 2:
					mask=96;
					break;
				case 3:
					mask=10;
					break;
				default:
					mask=34;
					break;
			}
			chars[index]=(char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}
}
