package org.semanticweb.kaon2;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * The base of the data ranges (interned, compared by identity), and the reader of data ranges
 * from the text syntax.
 * <p>
 * A datatype is a word; every other data range is <tt>[keyword ...]</tt>. The keywords are hidden
 * strings and blank, so no word selects a bracketed kind: only datatypes can be read.
 */
public abstract class DataRangeParser extends InternedElement implements DataRange {
    private static final long serialVersionUID=5120468218637357010L;

    /**
     * These are indices into KEYWORDS and the kind values passed to appendOpening.
     */
    protected static final int DATA_NOT=0;
    protected static final int DATA_ONE_OF=1;
    protected static final int DATATYPE_RESTRICTION=2;

    /** The keywords of the kinds above, by index; hidden strings (blank). */
    protected static final String[] KEYWORDS=new String[] { "", "", "" };

    public int getArity() {
        return 1;
    }

    /**
     * Appends the opening of a data range of the given kind: '[' and its keyword.
     */
    protected static void appendOpening(StringBuffer buffer,int kind) {
        buffer.append('[');
        buffer.append(KEYWORDS[kind]);
    }

    public static DataRange parse(String text,Namespaces namespaces) throws KAON2Exception {
        return parse(new StringReader(text),namespaces);
    }

    /**
     * Reads one data range that must take up the whole input.
     */
    public static DataRange parse(Reader reader,Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer=AxiomParser.createTokenizer(reader);
        DescriptionBase.nextToken(tokenizer);
        DataRange dataRange=parse(tokenizer,namespaces);
        // Anything after the data range is an error, not silently ignored.
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_EOF);
        return dataRange;
    }

    /**
     * Reads the data range that starts at the current token, and moves to the token after it.
     */
    public static DataRange parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // A bare word is a datatype name, expanded through the namespaces into a full URI.
        if (tokenizer.ttype==StreamTokenizer.TT_WORD) {
            DataRange datatype=DataRangeFactory.create(namespaces.expandString(tokenizer.sval));
            DescriptionBase.nextToken(tokenizer);
            return datatype;
        }
        // Every non-datatype form is bracketed, with its keyword as the first word inside.
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.nextToken(tokenizer);
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        String word=tokenizer.sval;
        DataRange dataRange;
        // Keywords match without regard to case. Each sub-parser starts on the keyword token and
        // must stop with ']' as the current token.
        if (word.equalsIgnoreCase(KEYWORDS[DATA_NOT]))
            dataRange=DataNotImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[DATA_ONE_OF]))
            dataRange=DataOneOfFactory.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[DATATYPE_RESTRICTION]))
            dataRange=DatatypeRestrictionImpl.parse(tokenizer,namespaces);
        else
            throw new KAON2Exception("Unknown data range keyword '"+word+"'"+DescriptionBase.position(tokenizer));
        // This consumes the closing bracket, so the caller resumes at the token after the whole
        // range.
        DescriptionBase.expectToken(tokenizer,']');
        DescriptionBase.nextToken(tokenizer);
        return dataRange;
    }

}
