/*
 * Handles the Float datatype for a DatatypeManager: instances are recognized by their type,
 * printed with toString and parsed with Float.valueOf. A NumberFormatException from parsing is
 * rethrown as a KAON2Exception carrying the message in strings[1]. The datatype URI and that
 * message are both built in the static block at class load.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeHandler;

class FloatDatatypeHandler implements DatatypeHandler {
	public boolean isDatatypeInstance(Object obj) {
		return obj instanceof Float;
	}

	public String getDatatypeURI() {
		return strings[0];
	}

	public int getArity() {
		return 1;
	}

	/**
	 * obj must not be null, because toString is called on it directly.
	 */
	public String toString(Object obj) {
		return obj.toString();
	}

	public Object parseObject(String s) throws KAON2Exception {
		try {
			return Float.valueOf(s);
		} catch (NumberFormatException error) {
			throw new KAON2Exception(strings[1], error);
		}
	}

	private FloatDatatypeHandler() {
	}

	/**
	 * The manager argument is not stored; this constructor only delegates to the private
	 * no-argument one.
	 */
	FloatDatatypeHandler(DatatypeManager manager) {
		this();
	}

	private static String strings[];

	// Decodes the datatype URI and the error message at class load.
	static {
		// Both strings go through the same XOR loop with keys cycling by index modulo 5; the first
		// becomes the datatype URI and the second the parse-error message.
		String as[] = new String[2];
		char ac[] = "".toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 48;
				break;

			case 1:
				k = 62;
				break;

			case 2:
				k = 68;
				break;

			case 3:
				k = 29;
				break;

			default:
				k = 91;
				break;
			}
			ac[i] = (char)(ac[i] ^ k);
		}
		as[0] = (new String(ac)).intern();
		ac = "".toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 48;
				break;

			case 1:
				k = 62;
				break;

			case 2:
				k = 68;
				break;

			case 3:
				k = 29;
				break;

			default:
				k = 91;
				break;
			}
			ac[i] = (char)(ac[i] ^ k);
		}
		as[1] = (new String(ac)).intern();
		strings = as;
	}
}
