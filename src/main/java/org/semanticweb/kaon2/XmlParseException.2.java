package org.semanticweb.kaon2;

import org.xml.sax.SAXException;

public class XmlParseException extends SAXException
	{
	}
