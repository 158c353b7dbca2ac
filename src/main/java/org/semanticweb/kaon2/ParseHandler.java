package org.semanticweb.kaon2;

/**
 * The handler of an element that the {@link OwlXmlParser} does not read: the element and its content are skipped.
 */
public class ParseHandler extends ElementHandler {

    /**
     * Adds no behaviour of its own; everything comes from ElementHandler.
     */
    public ParseHandler(OwlXmlParser parser) {
        super(parser);
    }

}
