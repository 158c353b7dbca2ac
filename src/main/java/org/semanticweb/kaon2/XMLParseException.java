package org.semanticweb.kaon2;

import org.xml.sax.SAXException;

/**
 * A SAX exception that carries an additional message string.
 *
 * 
 */
public class XMLParseException extends SAXException {

	public String message;
	
	public XMLParseException() {
	}
	
	public XMLParseException(String message) {
		this.message=message;
	}
	
}
