package org.semanticweb.kaon2;

/**
 * A syntax error in query text, or a value in it that cannot be read. When the parser makes it for an
 * unexpected token, the message names that token, its line and column, and the tokens that could stand there.
 */
public class ParseException extends Exception {
    private static final long serialVersionUID=-1093857134590341232L;

    public ParseException() {
        super();
    }

    public ParseException(String message) {
        super(message);
    }

    /**
     * Makes the exception for the token after <code>currentToken</code>, the last token read correctly.
     *
     * @param currentToken              the last token read correctly
     * @param expectedTokenSequences    the sequences of token kinds that could have come next
     * @param tokenImage                the text of each token kind
     */
    public ParseException(Token currentToken,int[][] expectedTokenSequences,String[] tokenImage) {
        super(message(currentToken,expectedTokenSequences,tokenImage));
    }

    protected static String message(Token currentToken,int[][] expectedTokenSequences,String[] tokenImage) {
        // When nothing was read after the last correct token, that token itself is reported.
        Token unexpected=currentToken.next==null ? currentToken : currentToken.next;
        StringBuilder message=new StringBuilder("Encountered ");
        // Kind 0 is end of input; its image is written as it is, while every other token is
        // written as its text in quotes, escaped.
        if (unexpected.kind==0)
            message.append(tokenImage[0]);
        else
            message.append('"').append(escape(unexpected.image)).append('"');
        message.append(" at line ").append(unexpected.beginLine).append(", column ").append(unexpected.beginColumn).append('.');
        if (expectedTokenSequences.length>0) {
            message.append(expectedTokenSequences.length==1 ? "\nWas expecting:" : "\nWas expecting one of:");
            for (int[] sequence : expectedTokenSequences) {
                message.append("\n   ");
                for (int kind : sequence)
                    message.append(' ').append(tokenImage[kind]);
                // Only a sequence ending in kind 0 is complete; any other gets " ..." to show that
                // more tokens may follow it. An empty sequence gets neither tokens nor dots.
                if (sequence.length>0 && sequence[sequence.length-1]!=0)
                    message.append(" ...");
            }
        }
        return message.toString();
    }

    /**
     * Returns the text with its control characters, quotes and backslashes written as Java escapes.
     */
    static String escape(String text) {
        StringBuilder result=new StringBuilder();
        for (int index=0;index<text.length();index++) {
            char c=text.charAt(index);
            switch (c) {
            case '\b':
                result.append("\\b");
                break;
            case '\t':
                result.append("\\t");
                break;
            case '\n':
                result.append("\\n");
                break;
            case '\f':
                result.append("\\f");
                break;
            case '\r':
                result.append("\\r");
                break;
            case '"':
                result.append("\\\"");
                break;
            case '\\':
                result.append("\\\\");
                break;
            default:
                if (c<0x20)
                    result.append(String.format("\\u%04x",(int)c));
                else
                    result.append(c);
                break;
            }
        }
        return result.toString();
    }
}
