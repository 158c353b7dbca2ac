package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Splits query text into the tokens of {@link ParserConstants}, always taking the longest token that
 * matches. White space and comments (from "#" to the end of the line) are skipped. Keywords are matched
 * without regard to case; any other bare name is an {@link ParserConstants#IDENTIFIER}. In a quoted string
 * the escapes \t \b \n \r \f \" \' and \\ are replaced by the characters they stand for.
 * A character that starts no token throws a {@link ParseError} that names its line and column.
 */
public class TokenManager implements ParserConstants {
    protected static final Map<String,Integer> s_keywords=new HashMap<String,Integer>();
    static {
        // Relies on the kinds from BASE to PREDICATE being contiguous. Each of their images must
        // carry one quote character at each end, which substring strips. Locale.ENGLISH keeps the
        // upper-casing independent of the default locale.
        for (int kind=BASE;kind<=PREDICATE;kind++) {
            String image=tokenImage[kind];
            s_keywords.put(image.substring(1,image.length()-1).toUpperCase(Locale.ENGLISH),Integer.valueOf(kind));
        }
    }

    protected CharStream m_input;

    public TokenManager(CharStream stream) {
        m_input=stream;
    }

    public void reInit(CharStream stream) {
        m_input=stream;
    }

    /**
     * Reads the next token; at the end of the text, returns a token of kind {@link ParserConstants#EOF}.
     */
    public Token getNextToken() {
        // White space is skipped before the position is taken, so beginLine and beginColumn name
        // the token's first character.
        skipWhiteSpaceAndComments();
        Token token=new Token();
        token.beginLine=m_input.getLine();
        token.beginColumn=m_input.getColumn();
        // A negative character marks the end of the text.
        int c=m_input.peek(0);
        if (c<0) {
            token.kind=EOF;
            token.image="";
            return token;
        }
        StringBuilder image=new StringBuilder();
        token.kind=readToken(c,image);
        token.image=image.toString();
        return token;
    }

    protected void skipWhiteSpaceAndComments() {
        while (true) {
            int c=m_input.peek(0);
            if (c==' ' || c=='\t' || c=='\n' || c=='\r' || c=='\f')
                m_input.read();
            else if (c=='#') {
                while (c>=0 && c!='\n' && c!='\r') {
                    m_input.read();
                    c=m_input.peek(0);
                }
            }
            else
                return;
        }
    }

    /**
     * Reads the token that starts with the character <code>c</code> into <code>image</code> and returns its kind.
     */
    protected int readToken(int c,StringBuilder image) {
        // Every case that breaks instead of returning falls through to the lexical error below.
        switch (c) {
        case '<':
            // "<" starts an IRI only if a ">" comes before any forbidden character; otherwise it
            // is a comparison. So "<a>" is one IRI_REF, but "< a" is LT followed by a name.
            int length=iriLength();
            if (length>0)
                return take(length,image,IRI_REF);
            return m_input.peek(1)=='=' ? take(2,image,LE) : take(1,image,LT);
        case '>':
            return m_input.peek(1)=='=' ? take(2,image,GE) : take(1,image,GT);
        case '=':
            return take(1,image,EQ);
        case '!':
            return m_input.peek(1)=='=' ? take(2,image,NE) : take(1,image,BANG);
        case '|':
            if (m_input.peek(1)=='|')
                return take(2,image,SC_OR);
            break;
        case '&':
            if (m_input.peek(1)=='&')
                return take(2,image,SC_AND);
            break;
        case '^':
            if (m_input.peek(1)=='^')
                return take(2,image,DATATYPE);
            break;
        case '+':
            return take(1,image,PLUS);
        case '-':
            return take(1,image,MINUS);
        case '*':
            return take(1,image,STAR);
        case '/':
            return take(1,image,SLASH);
        case '%':
            return take(1,image,REM);
        case '(':
            return take(1,image,LPAREN);
        case ')':
            return take(1,image,RPAREN);
        case '{':
            return take(1,image,LBRACE);
        case '}':
            return take(1,image,RBRACE);
        case '[':
            return take(1,image,LBRACKET);
        case ']':
            return take(1,image,RBRACKET);
        case ';':
            return take(1,image,SEMICOLON);
        case ',':
            return take(1,image,COMMA);
        case '.':
            // ".5" is read as a decimal, but a "." before a non-digit is DOT.
            if (isDigit(m_input.peek(1)))
                return readNumber(image);
            return take(1,image,DOT);
        case ':':
            // ":=" is checked first. Otherwise ":a" is a prefixed name with an empty prefix, and a
            // lone ":" is COLON.
            if (m_input.peek(1)=='=')
                return take(2,image,ASSIGN);
            length=localNameLength(1);
            return length==0 ? take(1,image,COLON) : take(1+length,image,PNAME_LN);
        case '?':
        case '$':
            length=1;
            // A variable takes name characters except "-", so "?x-1" is VAR "?x" then MINUS. A
            // lone "?" or "$" is an error.
            while (isNameChar(m_input.peek(length)) && m_input.peek(length)!='-')
                length++;
            if (length>1)
                return take(length,image,VAR);
            break;
        case '@':
            length=1;
            while (isLetter(m_input.peek(length)))
                length++;
            if (length>1) {
                // Each "-" must be followed by a letter or digit, so "@en-US" is one LANGTAG,
                // while "@en-" ends before the dash.
                while (m_input.peek(length)=='-' && isLetterOrDigit(m_input.peek(length+1))) {
                    length+=2;
                    while (isLetterOrDigit(m_input.peek(length)))
                        length++;
                }
                return take(length,image,LANGTAG);
            }
            break;
        case '\'':
            return readString('\'',image,STRING_LITERAL1);
        case '"':
            return readString('"',image,STRING_LITERAL2);
        default:
            if (isDigit(c))
                return readNumber(image);
            if (isLetter(c) || c=='_')
                return readName(image);
            break;
        }
        // Nothing has been consumed yet, so the position reported is that of c itself.
        throw ParseError.lexicalError(m_input.getLine(),m_input.getColumn(),c,"");
    }

    /**
     * Returns the length of the IRI reference in angle brackets that starts at the next character, or 0.
     */
    protected int iriLength() {
        // Starts past the "<". The length includes both brackets, so "<a>" gives 3. The end of
        // text is at most 0x20, so an unclosed "<" gives 0.
        int length=1;
        while (true) {
            int c=m_input.peek(length);
            if (c=='>')
                return length+1;
            if (c<=0x20 || c=='<' || c=='"' || c=='{' || c=='}' || c=='|' || c=='^' || c=='`' || c=='\\')
                return 0;
            length++;
        }
    }

    /**
     * Returns the length of the local name that starts <code>offset</code> characters ahead, or 0. A local
     * name may hold dots, but does not end with one.
     */
    protected int localNameLength(int offset) {
        int c=m_input.peek(offset);
        // The first character of a local name may not be "-" or ".".
        if (!(isLetterOrDigit(c) || c=='_'))
            return 0;
        int length=1;
        while (isNameChar(m_input.peek(offset+length)) || m_input.peek(offset+length)=='.')
            length++;
        // Trailing dots are given back, so "ex:a.b." reads the local name "a.b" and leaves the
        // final dot as DOT. The first character is never a dot, so length stays at least 1.
        while (m_input.peek(offset+length-1)=='.')
            length--;
        return length;
    }

    /**
     * Reads a name that starts with a letter or "_": a prefixed name where a ":" follows the prefix,
     * otherwise a keyword or an identifier.
     */
    protected int readName(StringBuilder image) {
        int prefix=1;
        while (isNameChar(m_input.peek(prefix)) || m_input.peek(prefix)=='.')
            prefix++;
        // Trailing dots are trimmed here as well, so "a. " does not become a prefix candidate
        // "a.".
        while (m_input.peek(prefix-1)=='.')
            prefix--;
        // A ":" followed by "=" is ASSIGN, not a prefix, so "x:=1" reads x as a name. A prefix
        // with no local name, as in "ex:", is PNAME_NS.
        if (m_input.peek(prefix)==':' && m_input.peek(prefix+1)!='=') {
            int local=localNameLength(prefix+1);
            return local==0 ? take(prefix+1,image,PNAME_NS) : take(prefix+1+local,image,PNAME_LN);
        }
        // Without a prefix, the name is rescanned with letters, digits and "_" only. So "a-b"
        // reads IDENTIFIER "a", then "-", and "a.b" reads "a", then DOT.
        int length=1;
        while (isLetterOrDigit(m_input.peek(length)) || m_input.peek(length)=='_')
            length++;
        take(length,image,IDENTIFIER);
        // Any casing of a keyword's image gives the keyword's kind.
        Integer keyword=s_keywords.get(image.toString().toUpperCase(Locale.ENGLISH));
        return keyword==null ? IDENTIFIER : keyword.intValue();
    }

    /**
     * Reads an integer (digits only) or a decimal (with a fraction or an exponent or both).
     */
    protected int readNumber(StringBuilder image) {
        int kind=INTEGER;
        int length=0;
        while (isDigit(m_input.peek(length)))
            length++;
        // A fraction needs a digit after the dot, so "1." is INTEGER "1" then DOT.
        if (m_input.peek(length)=='.' && isDigit(m_input.peek(length+1))) {
            kind=DECIMAL;
            length++;
            while (isDigit(m_input.peek(length)))
                length++;
        }
        int c=m_input.peek(length);
        // The exponent counts only if digits follow its optional sign. "1e5" and "1e-5" are
        // DECIMAL, but "1e" is INTEGER "1" followed by the name "e".
        if (c=='e' || c=='E') {
            int exponent=length+1;
            if (m_input.peek(exponent)=='+' || m_input.peek(exponent)=='-')
                exponent++;
            if (isDigit(m_input.peek(exponent))) {
                kind=DECIMAL;
                length=exponent;
                while (isDigit(m_input.peek(length)))
                    length++;
            }
        }
        return take(length,image,kind);
    }

    /**
     * Reads a string in the quotes; the image keeps the quotes, but holds the escaped characters themselves.
     */
    protected int readString(char quote,StringBuilder image,int kind) {
        // The opening quote goes into the image.
        image.append((char)m_input.read());
        while (true) {
            // Taken before the read, so an error names the character that failed.
            int line=m_input.getLine();
            int column=m_input.getColumn();
            int c=m_input.read();
            // A string may not span lines, and the end of text inside a string is an error too.
            if (c<0 || c=='\n' || c=='\r')
                throw ParseError.lexicalError(line,column,c,image.toString());
            if (c==quote) {
                image.append(quote);
                return kind;
            }
            if (c=='\\') {
                int escaped=m_input.read();
                switch (escaped) {
                case 't':
                    image.append('\t');
                    break;
                case 'b':
                    image.append('\b');
                    break;
                case 'n':
                    image.append('\n');
                    break;
                case 'r':
                    image.append('\r');
                    break;
                case 'f':
                    image.append('\f');
                    break;
                case '"':
                case '\'':
                case '\\':
                    image.append((char)escaped);
                    break;
                default:
                    // column+1 is the character after the backslash.
                    throw ParseError.lexicalError(line,column+1,escaped,image.toString()+'\\');
                }
            }
            else
                image.append((char)c);
        }
    }

    /**
     * Reads <code>length</code> characters into <code>image</code> and returns <code>kind</code>.
     */
    protected int take(int length,StringBuilder image,int kind) {
        // Consumes the characters, so callers first make sure by peeking that length characters
        // form the token.
        for (int index=0;index<length;index++)
            image.append((char)m_input.read());
        return kind;
    }

    protected static boolean isDigit(int c) {
        return c>='0' && c<='9';
    }

    protected static boolean isLetter(int c) {
        return c>=0 && Character.isLetter(c);
    }

    protected static boolean isLetterOrDigit(int c) {
        return c>=0 && Character.isLetterOrDigit(c);
    }

    /** Letters, digits, "_" and "-": the characters that may follow the first one of a name. */
    protected static boolean isNameChar(int c) {
        return isLetterOrDigit(c) || c=='_' || c=='-';
    }
}
