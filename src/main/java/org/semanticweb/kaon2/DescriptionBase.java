package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * The base of the descriptions (interned, compared by identity), and the reader of descriptions
 * from the text syntax together with the token steps that all readers of the text syntax share.
 * <p>
 * In the text syntax a named class is a word (a URI, or a prefix and a local name), and every
 * other description is <tt>[keyword ...]</tt>. The reader of a kind is entered with its keyword as
 * the current token and leaves the closing ']' as the current token; every reader of a whole
 * element moves to the token after that element. The keywords are hidden strings and blank, so no
 * word selects a bracketed kind: only named classes can be read.
 */
public abstract class DescriptionBase extends InternedElement implements Description {
    private static final long serialVersionUID=-4312688474722013561L;

    /** Opaque flags; always false. */
    public static boolean DBG;
    public static boolean flowFlag;
    public static boolean breakFlag;

    protected static final int OBJECT_AND=0;
    protected static final int OBJECT_OR=1;
    protected static final int OBJECT_NOT=2;
    protected static final int OBJECT_ALL=3;
    protected static final int OBJECT_SOME=4;
    protected static final int OBJECT_HAS_VALUE=5;
    protected static final int OBJECT_EXISTS_SELF=6;
    protected static final int OBJECT_ONE_OF=7;
    /** The three object cardinalities, in the order of the cardinality types. */
    protected static final int OBJECT_CARDINALITY=8;
    /**
     * The object cardinalities take 8, 9 and 10, so the data kinds start at 11.
     */
    protected static final int DATA_ALL=11;
    protected static final int DATA_SOME=12;
    protected static final int DATA_HAS_VALUE=13;
    /** The three data cardinalities, in the order of the cardinality types. */
    protected static final int DATA_CARDINALITY=14;
    /**
     * The data cardinalities take 14, 15 and 16. KEYWORDS needs an entry for every index up to 17.
     */
    protected static final int INVERSE_OBJECT_PROPERTY=17;

    /** The keywords of the kinds above, by index; hidden strings (blank). */
    protected static final String[] KEYWORDS=new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * Every description is a unary predicate over individuals.
     */
    public int getArity() {
        return 1;
    }

    /**
     * Appends the opening of an element of the given kind: '[' and its keyword.
     */
    protected static void appendOpening(StringBuffer buffer,int kind) {
        // Only the opening is written; the caller appends the arguments and the closing ']'.
        buffer.append('[');
        buffer.append(KEYWORDS[kind]);
    }

    protected static boolean isKeyword(String word,int kind) {
        // Keywords match regardless of case.
        return word.equalsIgnoreCase(KEYWORDS[kind]);
    }

    public static Description parse(String text,Namespaces namespaces) throws KAON2Exception {
        return parse(new StringReader(text),namespaces);
    }

    /**
     * Reads one description that must take up the whole input.
     */
    public static Description parse(Reader reader,Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer=AxiomParser.createTokenizer(reader);
        // The first token must be loaded before parseDescription, which reads from the current
        // token.
        nextToken(tokenizer);
        Description description=parseDescription(tokenizer,namespaces);
        // Anything after the description is an error, so a text like A B is rejected.
        expectToken(tokenizer,StreamTokenizer.TT_EOF);
        return description;
    }

    /**
     * Reads the description that starts at the current token, and moves to the token after it.
     */
    public static Description parseDescription(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // A word is read as a named class without brackets.
        if (tokenizer.ttype==StreamTokenizer.TT_WORD)
            return NamedClass.parse(tokenizer,namespaces);
        expectToken(tokenizer,'[');
        nextToken(tokenizer);
        // After '[' a keyword word must follow; a number or another bracket fails here.
        expectToken(tokenizer,StreamTokenizer.TT_WORD);
        String word=tokenizer.sval;
        Description description;
        if (isKeyword(word,OBJECT_AND))
            description=DescriptionConjunction.parse(tokenizer,namespaces);
        else if (isKeyword(word,OBJECT_OR))
            description=OrDescription.parse(tokenizer,namespaces);
        else if (isKeyword(word,OBJECT_NOT))
            description=ObjectNegation.parse(tokenizer,namespaces);
        else if (isKeyword(word,OBJECT_ALL))
            description=NegationFactory.parse(tokenizer,namespaces);
        else if (isKeyword(word,OBJECT_SOME))
            description=ObjectSomeDescription.parse(tokenizer,namespaces);
        else if (isKeyword(word,OBJECT_HAS_VALUE))
            description=ObjectHasValueImpl.parse(tokenizer,namespaces);
        else if (isKeyword(word,OBJECT_EXISTS_SELF))
            description=ObjectExistsSelfImpl.parse(tokenizer,namespaces);
        else if (isKeyword(word,OBJECT_ONE_OF))
            description=ObjectOneOfFactory.parse(tokenizer,namespaces);
        else if (isKeyword(word,DATA_ALL))
            description=DataAllValuesFrom.parse(tokenizer,namespaces);
        else if (isKeyword(word,DATA_SOME))
            description=DataSomeValuesFrom.parse(tokenizer,namespaces);
        else if (isKeyword(word,DATA_HAS_VALUE))
            description=ConstantParser.parse(tokenizer,namespaces);
        else {
            description=null;
            // Types 0 to 2 are tried in order, the object kind before the data kind, stopping at
            // the first match. A keyword at index 9 gives cardinality type 1.
            for (int type=0;description==null && type<3;type++)
                if (isKeyword(word,OBJECT_CARDINALITY+type))
                    description=ObjectCardinalityFactory.parse(type,tokenizer,namespaces);
                else if (isKeyword(word,DATA_CARDINALITY+type))
                    description=DataCardinalityFactory.parse(type,tokenizer,namespaces);
            if (description==null)
                throw new KAON2Exception("Unknown description keyword '"+word+"'"+position(tokenizer));
        }
        // The kind readers leave ']' as the current token; this checks it and steps past it so the
        // caller sees the next token.
        expectToken(tokenizer,']');
        nextToken(tokenizer);
        return description;
    }

    /**
     * Moves to the next token.
     */
    public static void nextToken(StreamTokenizer tokenizer) throws KAON2Exception {
        try {
            tokenizer.nextToken();
        }
        catch (IOException e) {
            // The I/O error is kept as the cause, with the line added.
            throw new KAON2Exception("Cannot read the text"+position(tokenizer),e);
        }
    }

    /**
     * Checks that the current token is of the given type (a character, or one of the TT_ types).
     */
    public static void expectToken(StreamTokenizer tokenizer,int type) throws KAON2Exception {
        // type is either a TT_ constant or a character code, for example ']' as 93.
        if (tokenizer.ttype!=type)
            throw new KAON2Exception("Expected "+describe(type,null)+" but found "+describe(tokenizer.ttype,tokenizer.sval)+position(tokenizer));
    }

    protected static String describe(int type,String word) {
        switch (type) {
        case StreamTokenizer.TT_EOF:
            return "the end of the text";
        case StreamTokenizer.TT_EOL:
            return "the end of a line";
        case StreamTokenizer.TT_WORD:
            return word==null ? "a word" : "'"+word+"'";
        case StreamTokenizer.TT_NUMBER:
            return "a number";
        default:
            // Any other type is an ordinary character and is shown as that character.
            return "'"+(char)type+"'";
        }
    }

    protected static String position(StreamTokenizer tokenizer) {
        return " at line "+tokenizer.lineno();
    }

}
