package org.semanticweb.kaon2;

/**
 * A token of query text, as the {@link TokenManager} reads it: its kind (one of {@link ParserConstants}),
 * its text and where it stands. The parser links the tokens it has read through {@link #next}.
 */
public class Token {
    /** The kind of the token, an index into {@link ParserConstants#tokenImage}. */
    public int kind;
    /** The text of the token. */
    public String image;
    /** The line and column of the first character of the token. */
    public int beginLine;
    /**
     * The position is read after white space and comments are skipped, so it is where the token's
     * own text starts.
     */
    public int beginColumn;
    /** The token after this one, once the parser has read it. */
    public Token next;

    public Token() {
    }

    /**
     * Only the image, so an EOF token prints as the empty string.
     */
    public String toString() {
        return image;
    }
}
