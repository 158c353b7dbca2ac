/*
 * Wraps one formula in a default negation and keeps instances unique through a shared pool, since
 * create, apply, parse and deserialization all go through instances.intern. Questions about free
 * variables, closedness and groundness go straight to the wrapped formula. Normal-form work
 * alternates between the two levels: getNNF asks the wrapped formula for its default complement,
 * while this node's own getDefaultComplementNNF first normalizes the wrapped formula and then
 * picks a case.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class DefaultNegationFormula extends AbstractFormula implements DefaultNegation {
    private static final long serialVersionUID = 7438813773697523394L;

    protected final Formula formula;

    protected DefaultNegationFormula(Object label,Formula formula) {
        super(label);
        this.formula=formula;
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

    public Formula apply(Map<Variable,Term> substitution) {
        // Rebuilds through create so the substituted result is pooled and keeps this node's tag.
        return DefaultNegationFormula.create(tag,formula.apply(substitution));
    }

    public boolean isInNNF() {
        // Compares against the normalized form instead of inspecting structure, so the answer
        // depends entirely on the wrapped formula's getDefaultComplementNNF.
        return equals(getNNF());
    }

    public Formula getNNF() {
        return formula.getDefaultComplementNNF();
    }

    public Formula getClassicalComplementNNF() {
        Formula nnf=getNNF();
        // If normalizing still leaves a default negation on top, this node wraps it in a classical
        // negation; otherwise the normalized formula builds its own classical complement.
        if (nnf instanceof DefaultNegation)
            return ClassicalNegation2.create(null,nnf);
        else
            return nnf.getClassicalComplementNNF();
    }

    public Formula getDefaultComplementNNF() {
        Formula nnf=formula.getNNF();
        // Three cases: if the wrapped NNF is itself a default negation, its NNF is returned; a
        // negative literal is kept as it is; anything else gets two stacked, untagged default
        // negations.
        if (nnf instanceof DefaultNegation)
            return nnf.getNNF();
        else
            if (nnf instanceof Literal && !((Literal)nnf).isPositive())
                return nnf;
            else
                return create(null,create(null,nnf));
    }

    public Formula getFormula() {
        return formula;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(encodedPrefix);
        formula.toString(buffer,namespaces);
        buffer.append("");
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int computeHashCode() {
        // Adds the negated inner hash to the tag's hash, with 0 for a null tag; it uses the same
        // two fields as isEqualTo.
        return -formula.hashCode()+((tag==null) ? 0 : tag.hashCode());
    }

    public boolean isEqualTo(CacheableBase object) {
        DefaultNegationFormula that=(DefaultNegationFormula)object;
        // Tags match when both are null, identical or equal; the cast throws ClassCastException
        // for any other CacheableBase type.
        return ( ( tag==that.tag || (tag!=null && tag.equals(that.tag)) ) && formula.equals(that.formula) );
    }

    protected Object readResolve() {
        // Deserialized copies go through the same pool as create.
        return instances.intern(this);
    }

    protected static final InternPool<DefaultNegationFormula> instances=new InternPool<DefaultNegationFormula>();
    public static DefaultNegationFormula create(Object label,Formula formula) {
        return instances.intern(new DefaultNegationFormula(label,formula));
    }

    private static String encodedPrefix=decode("");

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // The key repeats every five positions, so characters 0 and 5 share a key; the result is
        // interned.
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0: key=5; break;
                case 1: key=122; break;
                case 2: key=11; break;
                case 3: key=55; break;
                default: key=70; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    public static DefaultNegationFormula parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception {
        // Consumes one token, then parses exactly one formula and builds an untagged node from it.
        DescriptionBase.nextToken(in);
        return DefaultNegationFormula.create(null,AbstractFormula.parseFormula(in,namespaces));
    }
}
