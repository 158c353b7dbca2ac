package org.semanticweb.kaon2;

/**
 * A lexical error in query text: the {@link TokenManager} met a character that starts no token, or a
 * token that does not end. The message names the line and column.
 */
public class ParseError extends Error {
    private static final long serialVersionUID=6213624384930817620L;

    public ParseError(String message) {
        super(message);
    }

    /**
     * Returns the error for the character (or -1 for the end of the text) met at the line and column.
     */
    static ParseError lexicalError(int line,int column,int character,String after) {
        StringBuilder message=new StringBuilder();
        message.append("Lexical error at line ").append(line).append(", column ").append(column).append(".  Encountered: ");
        // A negative character means the text ended, and it is shown as <EOF>.
        if (character<0)
            message.append("<EOF>");
        else
            message.append('"').append(ParseException.escape(String.valueOf((char)character))).append("\" (").append(character).append(')');
        // The "after" part appears only when some text was already read.
        if (after.length()>0)
            message.append(", after \"").append(ParseException.escape(after)).append('"');
        return new ParseError(message.toString());
    }
}
