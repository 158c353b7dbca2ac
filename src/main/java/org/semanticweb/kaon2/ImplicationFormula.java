/*
 * Represents an implication between two first-order formulas, carrying an optional tag that every
 * rebuilt formula keeps. All instances pass through a shared intern pool, both when created and
 * when deserialized, so equal implications share one object. Structural operations such as
 * substitution and NNF conversion rebuild the formula from the transformed antecedent and
 * consequent through create. Complements are formed from the classical negation of the antecedent
 * together with the consequent through FormulaBuilder.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Represents formula of the type N => U, where N and U
 * are arbitrary first-order logic formulas.
 * 
 */
public class ImplicationFormula extends AbstractFormula implements Implication {
    private static final long serialVersionUID=4143417740894969236L;

    protected final Formula antecedent;
    protected final Formula consequent;

    /**
     * Shared pool that create and readResolve use to map equal implications to one instance.
     */
    protected static final InternPool<ImplicationFormula> interner;

    /**
     * Prefix written by toString before the antecedent; it is set once in the static block.
     */
    private static String stringTable;

    static {
        String[] table = new String[1];
        table[0] = "";
        stringTable = table[0];

        interner = new InternPool<ImplicationFormula>();
    }

    /**
     * Protected so that outside code goes through create and the intern pool.
     */
    protected ImplicationFormula(Object tag, Formula antecedent, Formula consequent) {
        super(tag);
        this.antecedent = antecedent;
        this.consequent = consequent;
    }

    /**
     * Adds the free variables of both sides to the caller's set instead of returning a new one.
     */
    public void getFreeVariables(Set<Variable> variables) {
        antecedent.getFreeVariables(variables);
        consequent.getFreeVariables(variables);
    }

    public boolean isClosed() { return antecedent.isClosed() && consequent.isClosed(); }

    public boolean isGround() { return antecedent.isGround() && consequent.isGround(); }

    /**
     * The tag is carried over unchanged, and the result is interned like any created formula.
     */
    public Formula apply(Map<Variable, Term> substitution) { return create(tag, antecedent.apply(substitution),consequent.apply(substitution)); }

    public boolean isInNNF() { return antecedent.isInNNF() && consequent.isInNNF(); }

    public Formula getNNF() { return create(tag, antecedent.getNNF(),consequent.getNNF()); }

    /**
     * Builds a formula from the negated antecedent and the consequent with the same tag, then lets
     * that formula compute its complement; the default complement below follows the same path.
     */
    public Formula getClassicalComplementNNF() { return FormulaBuilder.create(tag, ClassicalNegation2.create(tag, antecedent),consequent).getClassicalComplementNNF(); }

    public Formula getDefaultComplementNNF() { return FormulaBuilder.create(tag, ClassicalNegation2.create(tag, antecedent),consequent).getDefaultComplementNNF(); }

    public Formula getAntecedent() { return antecedent; }

    public Formula getConsequent() { return consequent; }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(stringTable);
        antecedent.toString(buffer,namespaces);
        buffer.append(' ');
        consequent.toString(buffer,namespaces);
        buffer.append("");
    }

    public Object accept(KAON2Visitor visitor) { return visitor.visit(this); }

    /**
     * The sum is symmetric, so A => B and B => A hash alike; isEqualTo still tells them apart by
     * position.
     */
    public int computeHashCode() { return antecedent.hashCode()+consequent.hashCode()+(tag==null ? 0 : tag.hashCode()); }

    /**
     * The cast assumes the intern pool only compares implications with each other. Tags match when
     * both are null or equal.
     */
    public boolean isEqualTo(CacheableBase object) {
        ImplicationFormula formula=(ImplicationFormula)object;
        return (tag==formula.tag || tag!=null && tag.equals(formula.tag)) && antecedent.equals(formula.antecedent) && consequent.equals(formula.consequent);
    }

    /**
     * Replaces a deserialized copy with the pooled instance so that sharing holds after
     * serialization too.
     */
    protected Object readResolve() { return interner.intern(this); }

    public static ImplicationFormula create(Object tag, Formula antecedent, Formula consequent) { return interner.intern(new ImplicationFormula(tag,antecedent,consequent)); }

    public static ImplicationFormula parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips one token and then parses the antecedent before the consequent, following Java's
        // left-to-right argument order; parsed formulas carry no tag.
        DescriptionBase.nextToken(tokenizer);
        return create(null,AbstractFormula.parseFormula(tokenizer,namespaces),AbstractFormula.parseFormula(tokenizer,namespaces));
    }
}
