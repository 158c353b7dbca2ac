package org.semanticweb.kaon2;

/**
 * Opaque mode read by a guard of the XML error sniffer; always 0.
 */
public class ParserState {
    /**
     * Static, so shared by every parser; a static int starts at 0.
     */
    public static int mode;
}
