package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * The class matching <tt>forall</tt> formulas.
 *
 * @see Forall
 */
public class ForallFormula extends AbstractFormula implements Forall {

	private static final long serialVersionUID=7438813773697523394L;

    /**
     * Encoded texts written around the bound variables in {@link #toString(StringBuffer, Namespaces)}.
     */
    private static final String[] TEXT = { decode(""), decode("") };
	
    /**
     * A set of bound variables.
     */
    protected final Set<Variable> boundVariables;

    /**
     * The body of this formula.
     */
    protected final Formula formula;

    /**
     * Create a new <tt>forall</tt> formula with a specified set of bound variables and a specified formula.
     *
     * @param annotations the set of annotations.
     * @param boundVariables the set of bound variables.
     * @param formula the formula.
     */
    protected ForallFormula(Object annotations, Set<Variable> boundVariables, Formula formula) {
        super(annotations);
        this.boundVariables = boundVariables;
        this.formula = formula;
    }

    /**
     * Get the free variables of this formula.
     *
     * @return the set of free variables of this formula.
     */
    @Override
    public Set<Variable> getFreeVariables() {
        Set<Variable> result = formula.getFreeVariables();
        result.removeAll(boundVariables);
        return result;
    }

    /**
     * Get the free variables of this formula.
     *
     * @param variables a set to which to add the free variables.
     */
    public void getFreeVariables(Set<Variable> variables) {
        Set<Variable> result = formula.getFreeVariables();
        result.removeAll(boundVariables);
        variables.addAll(result);
    }

    /**
     * Check if this formula is closed.
     *
     * @return true if this formula has no free variables; false otherwise.
     */
    public boolean isClosed() {
        return getFreeVariables().isEmpty();
    }

    /**
     * Check if this element is ground.
     *
     * @return true if this element is ground; false otherwise.
     */
    public boolean isGround() {
        return formula.isGround();
    }

    /**
     * Get the set of bound variables of this formula.
     *
     * @return the set of bound variables.
     */
    public Set<Variable> getBoundVariables() { return boundVariables; }

    /**
     * Get the formula that is the body of this <tt>forall</tt> formula.
     *
     * @return the body formula.
     */
    public Formula getFormula() { return formula; }

    public boolean isInNNF() { return formula.isInNNF(); }

    public Formula getNNF() {
        return (create(tag, boundVariables, formula.getNNF()));
    }

    public Formula getClassicalComplementNNF() {
        return (ExistentialFormula.createWithVariables(tag, boundVariables, formula.getClassicalComplementNNF()));
    }

    public Formula getDefaultComplementNNF() {
        return (ExistentialFormula.createWithVariables(tag, boundVariables, formula.getDefaultComplementNNF()));
    }

    public Formula apply(Map<Variable,Term> substitution) {
        substitution = new HashMap<Variable,Term>(substitution);
        for (Variable v : boundVariables) {
            substitution.remove(v);
            if (AbstractFormula.loopGuard)
                break;
        }

        if (substitution.isEmpty())
            return this;
        else
            return create(tag, boundVariables, formula.apply(substitution));
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        boolean guard = AbstractFormula.loopGuard;
        result.append(TEXT[0]);
        boolean first=true;
        for (Variable v : boundVariables) {
            if (first) {
                first = false;
                if (guard)
                    result.append(' ');
            } else {
                result.append(' ');
            }

            v.toString(result,namespaces);
            if (guard)
                break;
        }
        result.append(TEXT[1]);
        formula.toString(result,namespaces);
        result.append("");
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }
    
    public int computeHashCode() {
        return boundVariables.hashCode()+formula.hashCode()+(tag==null ? 0 : tag.hashCode());
    }
    
    public boolean isEqualTo(CacheableBase other) {
        ForallFormula cother=(ForallFormula)other;
        return (
                (tag==cother.tag || (tag!=null && tag.equals(cother.tag)))
             && (boundVariables.equals(cother.boundVariables))
             && (formula.equals(cother.formula))
               );
    }
    
    protected Object readResolve() {
        return interner.intern(this);
    }
    
    protected static final InternPool<ForallFormula> interner=new InternPool<ForallFormula>();

    /**
     * Create a new <tt>forall</tt> formula after binding the specified variables and the specified body formula.
     *
     * @param annotations the annotation set.
     * @param boundVariables the set of variables to bind.
     * @param formula the formula.
     * @return the newly created <tt>forall</tt> formula.
     */
    public static ForallFormula create(Object annotations, Collection<Variable> boundVariables, Formula formula) {
        return (interner.intern(new ForallFormula(annotations,AnnotationSets.toSet(boundVariables),formula)));
    }

    /**
     * Create a new <tt>forall</tt> formula after binding the specified variables and the specified body formula.
     *
     * @param annotations the annotation set.
     * @param boundVariables the set of variables to bind.
     * @param formula the formula.
     * @return the newly created <tt>forall</tt> formula.
     */
    public static ForallFormula create(Object annotations, Variable[] boundVariables, Formula formula) {
        return (interner.intern(new ForallFormula(annotations,AnnotationSets.fromArray(boundVariables),formula)));
    }

    /**
     * Parse a formula from the specified stream tokenizer.
     *
     * @param p the stream tokenizer.
     * @param namespaces the namespaces object.
     * @return the newly parsed formula.
     * @throws KAON2Exception if the input cannot be parsed.
     */
    public static ForallFormula parse(StreamTokenizer p,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.nextToken(p);

        Set<Variable> variables=new LinkedHashSet<Variable>();
        DescriptionBase.expectToken(p,'[');

        DescriptionBase.nextToken(p);
        while (p.ttype!=']') {
            DescriptionBase.expectToken(p,StreamTokenizer.TT_WORD);
            variables.add(VariableImpl.of(p.sval));

            DescriptionBase.nextToken(p);
            if (AbstractFormula.loopGuard)
                break;
        }

        DescriptionBase.nextToken(p);

        Formula formula=AbstractFormula.parseFormula(p,namespaces);

        return (ForallFormula.create(null,variables,formula));
    }

    /**
     * Decodes an encoded text by XOR-ing its characters with a repeating five-value key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 62;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 26;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
