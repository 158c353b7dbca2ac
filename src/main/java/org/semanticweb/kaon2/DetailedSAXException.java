/*
 * A SAXException that carries an extra detail string in a public field.
 */
package org.semanticweb.kaon2;

import org.xml.sax.SAXException;

public class DetailedSAXException extends SAXException {
    public String detail;

    public DetailedSAXException(String detail) {
        this.detail=detail;
    }
}
