/*
 * Represents the classical negation of a formula as an interned, immutable node, so equal
 * negations built through create or by deserialization end up as one shared instance. Normal-form
 * work is delegated to the negated formula. The NNF of the negation is the inner formula's
 * complement NNF. The complement of the negation is the inner formula's plain NNF, which cancels a
 * double negation.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The classical negation of a formula. In negation normal form it stands only in front of an atom
 * that has no complement of its own: a literal or an F-logic molecule.
 */
public class ClassicalNegation2 extends AbstractFormula implements ClassicalNegation {
    private static final long serialVersionUID=-4418520370224926633L;

    protected final Formula formula;

    protected ClassicalNegation2(Object tag,Formula formula) {
        super(tag);
        this.formula=formula;
    }

    public Formula getFormula() {
        return formula;
    }

    public void getFreeVariables(Set<Variable> freeVariables) {
        formula.getFreeVariables(freeVariables);
    }

    public boolean isClosed() {
        return formula.isClosed();
    }

    public boolean isGround() {
        return formula.isGround();
    }

    /**
     * The tag is carried over, and the result goes through create again so the substituted
     * negation is interned like any other.
     */
    public Formula apply(Map<Variable,Term> substitution) {
        return create(tag,formula.apply(substitution));
    }

    /**
     * The negation counts as normal only when pushing it inward leaves it as it is: the NNF must
     * again be a negation over an equal inner formula. If the inner formula's complement NNF is
     * anything else, this returns false.
     */
    public boolean isInNNF() {
        Formula nnf=getNNF();
        return nnf instanceof ClassicalNegation && ((ClassicalNegation)nnf).getFormula().equals(formula);
    }

    public Formula getNNF() {
        return formula.getClassicalComplementNNF();
    }

    public Formula getClassicalComplementNNF() {
        return formula.getNNF();
    }

    /**
     * If the negation cannot be pushed further in, a default negation with a null tag is wrapped
     * around it. Otherwise the default complement is taken of the already normalized formula.
     */
    public Formula getDefaultComplementNNF() {
        Formula nnf=getNNF();
        if (nnf instanceof ClassicalNegation)
            return DefaultNegationFormula.create(null,nnf);
        else
            return nnf.getDefaultComplementNNF();
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        appendOpening(buffer,CLASSICAL_NEGATION);
        buffer.append(' ');
        formula.toString(buffer,namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Hashes the same fields that isEqualTo compares, with a null tag counting as 0, so instances
     * the pool treats as equal get equal codes.
     */
    public int computeHashCode() {
        return 7*formula.hashCode()+(tag==null ? 0 : tag.hashCode());
    }

    public boolean isEqualTo(CacheableBase object) {
        ClassicalNegation2 that=(ClassicalNegation2)object;
        return (tag==that.tag || (tag!=null && tag.equals(that.tag))) && formula.equals(that.formula);
    }

    /**
     * Replaces a deserialized copy by the pooled instance, keeping one object per distinct
     * negation.
     */
    protected Object readResolve() {
        return instances.intern(this);
    }

    protected static final InternPool<ClassicalNegation2> instances=new InternPool<ClassicalNegation2>();

    public static ClassicalNegation2 create(Object tag,Formula formula) {
        return instances.intern(new ClassicalNegation2(tag,formula));
    }

    /**
     * Reads the negated formula after the keyword.
     */
    public static ClassicalNegation2 parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword token first; a parsed negation always gets a null tag.
        DescriptionBase.nextToken(tokenizer);
        return create(null,AbstractFormula.parseFormula(tokenizer,namespaces));
    }

}
