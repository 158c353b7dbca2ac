package org.semanticweb.kaon2;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The base of the formulas: holds the tag (the axiom ID) a formula was created with, and reads
 * formulas from the text syntax.
 * <p>
 * In the text syntax a formula is <tt>[keyword ...]</tt>; a word after '[' that is no keyword is the
 * predicate of a literal <tt>[predicate term ...]</tt>. The keywords are hidden strings and blank, so
 * no word selects a keyword branch: only literals can be read.
 */
public abstract class AbstractFormula extends InternedElement implements Formula {
    private static final long serialVersionUID=-2204447640452003545L;

    /** Opaque flags; always false. */
    public static boolean stopRequested;
    public static boolean debug;
    public static boolean loopGuard;
    public static boolean enabled;

    /**
     * These are indexes into KEYWORDS, so their order must match the array.
     */
    protected static final int CONJUNCTION=0;
    protected static final int DISJUNCTION=1;
    protected static final int CLASSICAL_NEGATION=2;
    protected static final int DEFAULT_NEGATION=3;
    protected static final int FORALL=4;
    protected static final int EXISTS=5;
    protected static final int IMPLICATION=6;
    protected static final int EQUIVALENCE=7;
    protected static final int RULE=8;
    protected static final int RULE_WITH_CONJUNCTIVE_HEAD=9;
    protected static final int FMOLECULE=10;

    /** The keywords of the formula kinds above, by index; hidden strings (blank). */
    protected static final String[] KEYWORDS=new String[] { "", "", "", "", "", "", "", "", "", "", "" };

    protected final Object tag;

    protected AbstractFormula(Object tag) {
        this.tag=tag;
    }

    public Object getAxiomID() {
        return tag;
    }

    /**
     * A LinkedHashSet keeps the order in which variables are found and collapses repeats.
     */
    public Set<Variable> getFreeVariables() {
        Set<Variable> result=new LinkedHashSet<Variable>();
        getFreeVariables(result);
        return result;
    }

    public static Formula parse(String text,Namespaces namespaces) throws KAON2Exception {
        return parse(new StringReader(text),namespaces);
    }

    /**
     * Reads one formula that must take up the whole input.
     */
    public static Formula parse(Reader reader,Namespaces namespaces) throws KAON2Exception {
        StreamTokenizer tokenizer=AxiomParser.createTokenizer(reader);
        // Primes the first token, because parseFormula checks the current token without reading
        // one.
        DescriptionBase.nextToken(tokenizer);
        Formula formula=parseFormula(tokenizer,namespaces);
        // Text left over after the formula is an error, not ignored.
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_EOF);
        return formula;
    }

    /**
     * Reads a formula <tt>[...]</tt> that starts at the current token, and moves to the token after it.
     */
    public static Formula parseFormula(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // expectToken only checks the current token; the nextToken call after it moves past '['.
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.nextToken(tokenizer);
        return parseAfterOpening(tokenizer,namespaces);
    }

    /**
     * Reads the rest of a formula whose '[' has been read: the current token is its keyword or the
     * predicate of a literal. Moves to the token after the closing ']'.
     */
    public static Formula parseAfterOpening(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // A number, quoted string or bracket where the keyword or predicate belongs is rejected
        // here.
        DescriptionBase.expectToken(tokenizer,StreamTokenizer.TT_WORD);
        String word=tokenizer.sval;
        Formula formula;
        // Matching ignores case and runs in index order, so if two keywords were equal the earlier
        // kind would win. Both rule kinds share one parser.
        if (word.equalsIgnoreCase(KEYWORDS[CONJUNCTION]))
            formula=Conjunction2.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[DISJUNCTION]))
            formula=FormulaBuilder.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[CLASSICAL_NEGATION]))
            formula=ClassicalNegation2.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[DEFAULT_NEGATION]))
            formula=DefaultNegationFormula.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[FORALL]))
            formula=ForallFormula.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[EXISTS]))
            formula=ExistentialFormula.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[IMPLICATION]))
            formula=ImplicationFormula.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[EQUIVALENCE]))
            formula=EquivalenceImpl.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[RULE]) || word.equalsIgnoreCase(KEYWORDS[RULE_WITH_CONJUNCTIVE_HEAD]))
            formula=RuleFactory.parse(tokenizer,namespaces);
        else if (word.equalsIgnoreCase(KEYWORDS[FMOLECULE]))
            formula=FlogicMolecule.parse(tokenizer,namespaces);
        else
            formula=LiteralFactory2.parse(tokenizer,namespaces);
        // Every branch must stop at its closing ']', which is checked and consumed here for all
        // kinds alike.
        DescriptionBase.expectToken(tokenizer,']');
        DescriptionBase.nextToken(tokenizer);
        return formula;
    }

    /**
     * Appends the opening of a formula of the given kind: '[' and its keyword.
     */
    protected static void appendOpening(StringBuffer buffer,int kind) {
        buffer.append('[');
        // The keyword follows '[' with nothing between them; a blank keyword writes only '['.
        buffer.append(KEYWORDS[kind]);
    }

}
