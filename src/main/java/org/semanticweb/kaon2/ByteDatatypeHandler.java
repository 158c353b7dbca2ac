/*
 * Handles a one-argument datatype whose values are Byte objects: values print with toString, parse
 * with Byte.valueOf, and parse failures are rethrown as KAON2Exception.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeHandler;

class ByteDatatypeHandler implements DatatypeHandler {
	ByteDatatypeHandler() {
	}
	
	public boolean isDatatypeInstance(Object object) {
		return (object instanceof Byte);
	}
	
	public String getDatatypeURI() {
		return messages[0];
	}
	
	public int getArity() {
		return 1;
	}
	
	public String toString(Object object) {
		return object.toString();
	}
	
	/**
	 * Byte.valueOf accepts only decimal text from -128 to 127, so "200" or "abc" reaches the catch
	 * below.
	 */
	public Object parseObject(String string) throws KAON2Exception {
		try {
			return Byte.valueOf(string);
		} catch (NumberFormatException error) {
			throw new KAON2Exception(messages[1],error);
		}
	}
	
	private static String[] messages;
	static {
		messages=new String[2];
		messages[0]="".intern();
		messages[1]="".intern();
	}
}
