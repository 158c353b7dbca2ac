/*
 * Splits an attribute string into a list of leading tokens and a map of key:value pairs using a
 * StreamTokenizer. Control characters, space and DEL are whitespace, every character from '!'
 * upward is a word character except '"', which quotes, and the listed punctuation, which become
 * single-character tokens. Because resetSyntax turns number parsing off, digits form ordinary
 * words. Tokens before the first ';' fill the list, and pairs are read after it. A malformed pair
 * raises IOException carrying parseErrorMessage. lookup, getTokenCount and getToken read the
 * results once parsing is done.
 */
package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;

public class KeyValueParser {

    /**
     * Leading tokens in input order: words and quoted strings keep their text, and each
     * punctuation token is stored as the decimal code of its character, so '(' becomes "40".
     */
    protected final List<String> tokens;
    /**
     * Parsed pairs; a repeated key keeps the last value, and lookup returns null for a key that
     * never appeared.
     */
    protected final Map<String,String> pairs;

    public String lookup(String key) {
        return pairs.get(key);
    }

    public int getTokenCount() {
        return tokens.size();
    }

    public String getToken(int index) {
        return tokens.get(index);
    }

    /**
     * Message of every IOException thrown while reading pairs, set once by the static block.
     */
    private static String parseErrorMessage;

    /**
     * Leaves both collections empty, so getTokenCount returns 0 and every lookup returns null.
     */
    public KeyValueParser() {
        super();
        this.tokens=new ArrayList<String>();
        this.pairs=new HashMap<String,String>();
    }

    public KeyValueParser(String attributes) throws IOException {
        this();
        boolean b=RuntimeFlags.active;
        // Empty input gives EOF at once, so both collections stay empty and no exception is
        // thrown.
        StreamTokenizer tokenizer=new StreamTokenizer(new StringReader(attributes));
        tokenizer.resetSyntax();
        tokenizer.whitespaceChars(0,' ');
        tokenizer.whitespaceChars(127,127);
        // The wide word range is set first; the quote and ordinary settings after it override it
        // for those characters, which is why ':' and '=' still come back as separate tokens.
        tokenizer.wordChars('!',65535);
        tokenizer.quoteChar('"');
        tokenizer.ordinaryChar('(');
        tokenizer.ordinaryChar(')');
        tokenizer.ordinaryChar('<');
        tokenizer.ordinaryChar('>');
        tokenizer.ordinaryChar('@');
        tokenizer.ordinaryChar(',');
        tokenizer.ordinaryChar(';');
        tokenizer.ordinaryChar(':');
        tokenizer.ordinaryChar('\\');
        tokenizer.ordinaryChar('/');
        tokenizer.ordinaryChar('[');
        tokenizer.ordinaryChar(']');
        tokenizer.ordinaryChar('?');
        tokenizer.ordinaryChar('=');
        tokenizer.ordinaryChar('{');
        tokenizer.ordinaryChar('}');
        tokenizer.nextToken();
        boolean semicolonFound=false;
        // tokens up to the first ';' are collected, the key:value pairs follow it
        do {
            // The loop ends at EOF or once a ';' has been seen, and the ';' itself is not stored
            // as a token.
            if (tokenizer.ttype==StreamTokenizer.TT_EOF) break;
            else if (tokenizer.ttype==';' && !b) semicolonFound=true;
            else {
                if (tokenizer.ttype==';') {
                    semicolonFound=true;
                    KAON2Exception.toggle=!KAON2Exception.toggle;
                }
                // For a quoted string, sval is the text between the quotes without them.
                if (tokenizer.ttype==StreamTokenizer.TT_WORD || tokenizer.ttype=='"') {
                    tokens.add(tokenizer.sval);
                    if (b) tokens.add(String.valueOf(tokenizer.ttype));
                }
                else tokens.add(String.valueOf(tokenizer.ttype));
            }
            tokenizer.nextToken();
            if (b) break;
        } while (semicolonFound==false);
        // Without a ';' no pairs are read, so input such as a ( "b c" yields the tokens a, 40 and
        // b c and an empty map.
        if (semicolonFound) {
            tokenizer.nextToken();
            do {
                if (tokenizer.ttype==StreamTokenizer.TT_EOF) break;
                else if (tokenizer.ttype==StreamTokenizer.TT_WORD) {
                    String key=tokenizer.sval;
                    tokenizer.nextToken();
                    if (tokenizer.ttype!=':') throw new IOException(parseErrorMessage);
                    tokenizer.nextToken();
                    if (tokenizer.ttype!=StreamTokenizer.TT_WORD && tokenizer.ttype!='"') throw new IOException(parseErrorMessage);
                    String value=tokenizer.sval;
                    pairs.put(key,value);
                    tokenizer.nextToken();
                }
                else throw new IOException(parseErrorMessage);
            } while (b==false);
        }
    }

    static {
        int total,p;
        Object result;
        // parseErrorMessage is made by XORing each character with a key chosen by position modulo
        // 5 and then interning the result.
        char[] chars="".toCharArray();
        total=chars.length;
        p=0;
        // decodes the message with a repeating five-character key
        if (total>p) do {
            int key;
            switch (p%5) {
            case 0: key=124; break;
            case 1: key=84; break;
            case 2: key=106; break;
            case 3: key=86; break;
            default: key=117;
            }
            chars[p]^=key;
            p++;
        } while (total>p);
        result=new String(chars).intern();
        parseErrorMessage=(String)result;
    }
}
