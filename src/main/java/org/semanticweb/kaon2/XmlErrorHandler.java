/*
 * Interprets a SAX parse at its first start element: every call to startElement throws, so parsing
 * ends there.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.extensionapi.formats.InvalidFormatException;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class XmlErrorHandler extends DefaultHandler {
    /**
     * Shared with the caller; its first entry is set once any element is reached, telling the
     * caller the input got as far as a start element.
     */
    final boolean[] elementSeen;
    private static String[] strings={decode(""),decode(""),decode(""),decode("")};
    XmlErrorHandler(boolean[] elementSeen) {
        this.elementSeen=elementSeen;
    }

    // strings are stored XOR-encoded
    private static String decode(final String encoded) {
        final char[] chars=encoded.toCharArray();
        for (int n=0;n<chars.length;++n) {
            final int key;
            switch (n%5) {
                case 0: key=55; break;
                case 1: key=21; break;
                case 2: key=124; break;
                case 3: key=2; break;
                default: key=15; break;
            }
            chars[n]=(char)(chars[n]^key);
        }
        return new String(chars).intern();
    }

    public void startElement(String uri, String localName, String qName, Attributes attrs) throws SAXException {
        elementSeen[0]=true;
        // The same namespace string is checked for the element and used to look up its message
        // attribute.
        if (strings[2].equals(uri) && strings[1].equals(localName)) {
            String errorMsg=attrs.getValue(strings[2], strings[3]);
            // Outside mode 0 a matching element gets the same treatment as any other element.
            if (ParserState.mode==0) {
                if (errorMsg==null) throw new SAXException(strings[0]);
                else {
                    throw new DetailedSAXException(errorMsg);}
            }
        }
        // Any other element is reported as an invalid format, with the InvalidFormatException
        // attached as the cause.
        final SAXException e=new SAXException();
        e.initCause(new InvalidFormatException());
        throw e;
    }
}
