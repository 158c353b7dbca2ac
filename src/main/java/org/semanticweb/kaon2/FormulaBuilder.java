/*
 * Represents a disjunction as an interned formula: an optional tag plus an ordered list of
 * disjuncts. Each instance made by the create methods or by deserialization passes through one
 * shared InternPool. Closedness, groundness and NNF checks require every disjunct to pass.
 * Transformations rebuild each disjunct and wrap the results again, as a disjunction for NNF and
 * substitution and as a Conjunction2 for the two complements. parse reads the disjuncts that
 * follow the keyword in bracketed text.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The disjunction of formulas; the counterpart of {@link Conjunction2}.
 */
public class FormulaBuilder extends AbstractFormula implements Disjunction {
    private static final long serialVersionUID=3322158235440474183L;

    /**
     * Kept in creation order; equality and hashing depend on that order, so a b and b a give
     * different instances.
     */
    protected final List<Formula> disjuncts;

    protected static final InternPool<FormulaBuilder> internPool=new InternPool<FormulaBuilder>();

    protected FormulaBuilder(Object tag,List<Formula> disjuncts) {
        super(tag);
        this.disjuncts=disjuncts;
    }

    public List<Formula> getDisjuncts() {
        return disjuncts;
    }

    public void getFreeVariables(Set<Variable> result) {
        for (Formula d : disjuncts)
            d.getFreeVariables(result);
    }

    /**
     * An empty disjunction counts as closed, ground and in NNF, since these loops then find no
     * failing disjunct.
     */
    public boolean isClosed() {
        for (Formula d : disjuncts)
            if (!d.isClosed())
                return false;
        return true;
    }

    public boolean isGround() {
        for (Formula d : disjuncts)
            if (!d.isGround())
                return false;
        return true;
    }

    public boolean isInNNF() {
        for (Formula d : disjuncts)
            if (!d.isInNNF())
                return false;
        return true;
    }

    public Formula getNNF() {
        Formula[] nnf=new Formula[disjuncts.size()];
        int index=0;
        for (Formula d : disjuncts)
            nnf[index++]=d.getNNF();
        return create(tag,nnf);
    }

    /**
     * By De Morgan's law, the complement of a disjunction is the conjunction of the complements of
     * its disjuncts, and the tag is carried over. For example, the classical complement of a or b
     * is not-a and not-b, each in NNF.
     */
    public Formula getClassicalComplementNNF() {
        Formula[] cc=new Formula[disjuncts.size()];
        int index=0;
        for (Formula d : disjuncts)
            cc[index++]=d.getClassicalComplementNNF();
        return Conjunction2.fromArray(tag,cc);
    }

    public Formula getDefaultComplementNNF() {
        Formula[] dc=new Formula[disjuncts.size()];
        int index=0;
        for (Formula d : disjuncts)
            dc[index++]=d.getDefaultComplementNNF();
        return Conjunction2.fromArray(tag,dc);
    }

    public Formula apply(Map<Variable,Term> substitution) {
        Formula[] applied=new Formula[disjuncts.size()];
        int index=0;
        for (Formula d : disjuncts)
            applied[index++]=d.apply(substitution);
        return create(tag,applied);
    }

    public void toString(StringBuffer result,Namespaces namespaces) {
        appendOpening(result,DISJUNCTION);
        for (Formula f : disjuncts) {
            result.append(' ');
            f.toString(result,namespaces);
        }
        result.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int computeHashCode() {
        // A null tag hashes as 0, and isEqualTo treats two null tags as equal, so hashing and
        // equality stay consistent.
        return 3*disjuncts.hashCode()+(tag==null ? 0 : tag.hashCode());
    }

    public boolean isEqualTo(CacheableBase object) {
        FormulaBuilder other=(FormulaBuilder)object;
        return (tag==other.tag || (tag!=null && tag.equals(other.tag))) && disjuncts.equals(other.disjuncts);
    }

    protected Object readResolve() {
        return internPool.intern(this);
    }

    public static FormulaBuilder create(Object tag,Collection<? extends Formula> disjuncts) {
        // Each create wraps its input in an ImmutableLists and returns the pooled instance for an
        // equal disjunction.
        return internPool.intern(new FormulaBuilder(tag,new ImmutableLists<Formula>(disjuncts)));
    }

    public static FormulaBuilder create(Object tag,Formula... disjuncts) {
        return internPool.intern(new FormulaBuilder(tag,new ImmutableLists<Formula>(disjuncts)));
    }

    public static FormulaBuilder create(Object tag,Formula left,Formula right) {
        return internPool.intern(new FormulaBuilder(tag,new ImmutableLists<Formula>(left,right)));
    }

    /**
     * Reads the disjuncts after the keyword, up to the closing ']'.
     */
    public static FormulaBuilder parse(StreamTokenizer input,Namespaces namespaces) throws KAON2Exception {
        // Skips the keyword, then reads formulas up to ']'. The LinkedHashSet drops a repeated
        // disjunct and keeps first-seen order, so a b a yields a b. The ']' itself is not
        // consumed, so the caller must move past it, and the result has no tag.
        DescriptionBase.nextToken(input);
        Set<Formula> disjuncts=new LinkedHashSet<Formula>();
        while (input.ttype!=']')
            disjuncts.add(AbstractFormula.parseFormula(input,namespaces));
        return create(null,disjuncts);
    }

}
