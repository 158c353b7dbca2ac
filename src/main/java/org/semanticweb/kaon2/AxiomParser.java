package org.semanticweb.kaon2;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Reads axioms from the text syntax. An axiom is <tt>[keyword ...]</tt>: the keyword selects the class
 * whose static <tt>parse(StreamTokenizer, Namespaces)</tt> reads the rest, with the tokenizer at the
 * keyword; a word that is no axiom keyword starts a formula (see {@link AbstractFormula}).
 * <p>
 * The axiom keywords are hidden strings and blank, so no word selects an axiom class: every axiom
 * read is a formula, and of the formulas only literals can be read.
 */
public class AxiomParser {
    /** Opaque flag; always false. */
    public static boolean firstAxiomOnly;

    /**
     * These are indexes into KEYWORDS, so their order must match the array.
     */
    protected static final int EQUIVALENT_CLASSES=0;
    protected static final int DISJOINT_CLASSES=1;
    protected static final int DATA_PROPERTY_DOMAIN=2;
    protected static final int DATA_PROPERTY_RANGE=3;
    protected static final int SUB_DATA_PROPERTY_OF=4;
    protected static final int EQUIVALENT_DATA_PROPERTIES=5;
    protected static final int OBJECT_PROPERTY_DOMAIN=6;
    protected static final int OBJECT_PROPERTY_RANGE=7;
    protected static final int SUB_OBJECT_PROPERTY_OF=8;
    protected static final int EQUIVALENT_OBJECT_PROPERTIES=9;
    protected static final int INVERSE_OBJECT_PROPERTIES=10;
    protected static final int SAME_INDIVIDUAL=11;
    protected static final int DIFFERENT_INDIVIDUALS=12;
    protected static final int NEGATIVE_DATA_PROPERTY_MEMBER=13;
    protected static final int OBJECT_PROPERTY_MEMBER=14;
    protected static final int CLASS_MEMBER=15;
    protected static final int QUERY_DEFINITION=16;

    /** The keywords of the axiom kinds above, by index; hidden strings (blank). */
    protected static final String[] KEYWORDS=new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };

    /**
     * The tokenizer of the text syntax: '[' and ']' are tokens of their own, strings stand in double
     * quotes, numbers are read as numbers, and any other run of visible characters (URIs, abbreviated
     * URIs, variable names, keywords) is a word.
     */
    public static StreamTokenizer createTokenizer(Reader reader) {
        StreamTokenizer tokenizer=new StreamTokenizer(reader);
        // Clears the default syntax so that only the character classes set below apply.
        tokenizer.resetSyntax();
        // This runs first so that the calls below can take '[', ']' and '"' back out of the word
        // characters.
        tokenizer.wordChars(33,255);
        // Codes 0 to 32 (space, tabs, line ends) separate tokens.
        tokenizer.whitespaceChars(0,32);
        tokenizer.ordinaryChar('[');
        tokenizer.ordinaryChar(']');
        // A string runs from one '"' to the next and its text comes without the quotes.
        tokenizer.quoteChar('"');
        // A token that starts with a digit, '.' or '-' is read as a number: "-5" gives -5.0, while
        // "p-1" stays a word because inside a word these characters are word characters.
        tokenizer.parseNumbers();
        // Line ends are plain whitespace, so an axiom may span lines.
        tokenizer.eolIsSignificant(false);
        return tokenizer;
    }

    public static Axiom parse(String text,Namespaces namespaces) throws KAON2Exception {
        return parse(new StringReader(text),namespaces);
    }

    /**
     * Reads one axiom that must take up the whole input.
     */
    public static Axiom parse(Reader reader,Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer=createTokenizer(reader);
        // Primes the first token, because parseAxiom checks the current token without reading one.
        DescriptionBase.nextToken(tokenizer);
        Axiom axiom=parseAxiom(tokenizer,namespaces);
        // Text left over after the axiom is an error, not ignored.
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_EOF);
        return axiom;
    }

    /**
     * Returns an iterator over the axioms of the input, read one at a time.
     */
    public static KAON2Factory.AxiomIterator parseIterator(Reader reader,final Namespaces namespaces) throws KAON2Exception {
        final StreamTokenizer tokenizer=createTokenizer(reader);
        // The token is primed so that hasNext can test for the end of input; input with only
        // whitespace yields no axioms.
        DescriptionBase.nextToken(tokenizer);
        return new KAON2Factory.AxiomIterator() {
            public boolean hasNext() {
                return tokenizer.ttype!=StreamTokenizer.TT_EOF;
            }
            public Axiom next() throws KAON2Exception {
                if (!hasNext())
                    throw new NoSuchElementException();
                // Each call reads exactly one bracketed axiom and leaves the tokenizer on the
                // token after it.
                return parseAxiom(tokenizer,namespaces);
            }
        };
    }

    /**
     * Reads the axiom <tt>[...]</tt> at the current token and moves to the token after it.
     */
    public static Axiom parseAxiom(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.nextToken(tokenizer);
        // A number, string or bracket after '[' goes to formula parsing, which then rejects it
        // because it expects a word.
        if (tokenizer.ttype!=StreamTokenizer.TT_WORD)
            return AbstractFormula.parseAfterOpening(tokenizer,namespaces);
        String word=tokenizer.sval;
        Axiom axiom;
        // Matching ignores case and runs in index order, so if two keywords were equal the earlier
        // kind would win.
        if (word.equalsIgnoreCase(KEYWORDS[EQUIVALENT_CLASSES]))
            axiom=EquivalentClassesAxiom.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[DISJOINT_CLASSES]))
            axiom=DisjointClassesImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[DATA_PROPERTY_DOMAIN]))
            axiom=DataPropertyDomainImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[DATA_PROPERTY_RANGE]))
            axiom=DataPropertyRangeImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[SUB_DATA_PROPERTY_OF]))
            axiom=DataSubPropertyAxiom.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[EQUIVALENT_DATA_PROPERTIES]))
            axiom=EquivalentDataPropertiesAxiom.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[OBJECT_PROPERTY_DOMAIN]))
            axiom=ObjectPropertyDomainAxiom.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[OBJECT_PROPERTY_RANGE]))
            axiom=ObjectPropertyRangeImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[SUB_OBJECT_PROPERTY_OF]))
            axiom=SubObjectPropertyOfAxiom.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[EQUIVALENT_OBJECT_PROPERTIES]))
            axiom=EquivalentObjectPropertiesImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[INVERSE_OBJECT_PROPERTIES]))
            axiom=InverseObjectPropertiesImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[SAME_INDIVIDUAL]))
            axiom=SameIndividualsAxiom.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[DIFFERENT_INDIVIDUALS]))
            axiom=DifferentIndividualsAxiom.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[NEGATIVE_DATA_PROPERTY_MEMBER]))
            axiom=NegativeDataPropertyMemberImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[OBJECT_PROPERTY_MEMBER]))
            axiom=ObjectPropertyAssertion.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[CLASS_MEMBER]))
            axiom=ClassAssertion.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[QUERY_DEFINITION]))
            axiom=DistinguishedVariableQuery.parse(tokenizer,namespaces);
        else
            return AbstractFormula.parseAfterOpening(tokenizer,namespaces);
        // Each axiom parser must stop at its closing ']', which is checked and consumed here.
        DescriptionBase.expectToken(tokenizer,']');
        DescriptionBase.nextToken(tokenizer);
        return axiom;
    }

}
