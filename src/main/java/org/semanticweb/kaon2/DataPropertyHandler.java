package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.xml.sax.SAXException;

/**
 * A handler for data property expressions.
 */
public interface DataPropertyHandler {
	
	/**
	 * Callback for receiving a data property expression.
	 * @param dataProperty the received data property expression
	 */
	public void handleDataProperty(DataPropertyExpression dataProperty) throws SAXException;
	
}
