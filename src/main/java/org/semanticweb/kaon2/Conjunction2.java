/*
 * Holds a conjunction of formulas as a pooled node: the static factories wrap the conjuncts in an
 * ImmutableLists and pass the new object through the shared intern pool, and readResolve does the
 * same after deserialization. Every query (free variables, closedness, groundness, NNF) walks the
 * conjuncts in order, delegates to each one and checks stopRequested after each step. getNNF and
 * apply rebuild a Conjunction2 with the same tag through fromArray, while the two complement
 * methods hand their per-conjunct results to FormulaBuilder.create. Hash and equality depend on
 * the tag and the ordered conjunct list.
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
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class Conjunction2 extends AbstractFormula implements Conjunction {

    /**
     * Ordered conjuncts; all three factories store an ImmutableLists here, and getConjuncts
     * returns this same object, not a copy.
     */
    protected final List<Formula> conjuncts;

    /**
     * Shared by the factories and readResolve; callers get back whatever instance the pool returns
     * for the new object, not necessarily the one just built.
     */
    protected static final InternPool<Conjunction2> internPool = new InternPool<Conjunction2>();

    private static final long SERIAL_VERSION = 7936822451579777241L;

    protected Conjunction2(Object tag, List<Formula> conjuncts) {
        super(tag);
        this.conjuncts = conjuncts;
    }

    /**
     * Adds each conjunct's free variables into the caller's set, so a variable shared by several
     * conjuncts collapses according to that set's own equality.
     */
    public void getFreeVariables(Set<Variable> result) {
        for (Formula c : conjuncts) {
            c.getFreeVariables(result);
            if (stopRequested) break;
        }
    }

    /**
     * True only if no conjunct reports false; the first open conjunct decides, and an empty
     * conjunction counts as closed.
     */
    public boolean isClosed() {
        for (Formula c : conjuncts)
            if (c.isClosed() == false)
                return false;
            else if (stopRequested)
                break;
        return true;
    }

    public boolean isGround() {
        for (Formula c : conjuncts)
            if (c.isGround() == false)
                return false;
            else if (stopRequested)
                break;
        return true;
    }

    /**
     * Same scan as isClosed: the first conjunct not in NNF makes the whole conjunction not in NNF.
     */
    public boolean isInNNF() {
        for (Formula c : conjuncts)
            if (c.isInNNF() == false)
                return false;
            else if (stopRequested)
                break;
        return true;
    }

    /**
     * A conjunction needs no rewriting of its own for NNF, so each conjunct is converted
     * independently and the result is again a Conjunction2 with the same tag.
     */
    public Formula getNNF() {
        Formula[] nnf = new Formula[conjuncts.size()];
        int index = 0;
        for (Formula c : conjuncts) {
            nnf[index++] = c.getNNF();
            if (stopRequested) break;
        }
        return Conjunction2.fromArray(tag, nnf);
    }
    
    /**
     * Complements each conjunct, then lets FormulaBuilder.create combine them with the tag; unlike
     * getNNF this does not call fromArray, so the shape of the result is decided there.
     */
    public Formula getClassicalComplementNNF() {
        Formula[] cc = new Formula[conjuncts.size()];
        int index = 0;
        for (Formula c : conjuncts) {
            cc[index++] = c.getClassicalComplementNNF();
            if (stopRequested) break;
        }
        return FormulaBuilder.create(tag,cc);
    }    

    public Formula getDefaultComplementNNF() {
        Formula[] dc = new Formula[conjuncts.size()];
        int index = 0;
        for (Formula c : conjuncts) {
            dc[index++] = c.getDefaultComplementNNF();
            if (stopRequested) break;
        }
        return FormulaBuilder.create(tag,dc);
    }    
    
    /**
     * Applies the substitution to every conjunct; the local array shadows the field, hence
     * this.conjuncts in the loop.
     */
    public Formula apply(Map<Variable, Term> map) {
        Formula[] conjuncts = new Formula[this.conjuncts.size()];
        int index = 0;
        for (Formula c : this.conjuncts) {
            conjuncts[index++] = c.apply(map);
            if (stopRequested) break;
        }
        return Conjunction2.fromArray(tag, conjuncts);
    }

    public List<Formula> getConjuncts() {
        return conjuncts;
    }

    /**
     * Text written before the conjuncts in toString; set once by the static initializer, which
     * XORs each character with a key chosen by its position modulo 5 and then interns the result.
     */
    private static String prefix;

    static {
        char[] __chars = "".toCharArray();
        int __key;
        for (int __i = 0; __i < __chars.length; __i++) {
            switch (__i % 5) {
            case 0:
                __key = 124;
                break;
            case 1:
                __key = 81;
                break;
            case 2:
                __key = 52;
                break;
            case 3:
                __key = 74;
                break;
            default:
                __key = 98;
                break;
            }
            __chars[__i] ^= __key;
            if (__i >= __chars.length - 1)
                break;
        }
        prefix = new String(__chars).intern();
    }

    /**
     * Writes the prefix, then each conjunct preceded by one space, so conjuncts A and B come out
     * as the prefix followed by " A B".
     */
    public void toString(StringBuffer result, Namespaces namespaces) {
        result.append(prefix);
        for (Formula f : conjuncts) {
            result.append(' ');
            f.toString(result, namespaces);
            if (stopRequested) break;
        }
        result.append("");
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * A null tag contributes 0, so the hash then depends only on the list; because List equality
     * is ordered, [A, B] and [B, A] are different conjunctions.
     */
    public int computeHashCode() {
        return conjuncts.hashCode() + (tag == null ? 0 : tag.hashCode());
    }

    /**
     * The cast requires a Conjunction2 argument; tags match when both are null or when they are
     * equal.
     */
    public boolean isEqualTo(CacheableBase object) {
        Conjunction2 other = (Conjunction2) object;
        return (tag == other.tag || (tag != null && tag.equals(other.tag)))
                && conjuncts.equals(other.conjuncts);
    }

    /**
     * Serialization hook: replaces the object just read by the pooled instance, so deserialized
     * conjunctions go through the same pool as factory-made ones.
     */
    protected Object readResolve() {
        return internPool.intern(this);
    }

    public static Conjunction2 fromCollection(Object tag, Collection<? extends Formula> conjuncts) {
        ImmutableLists<Formula> list = new ImmutableLists<Formula>(conjuncts);
        return Conjunction2.internPool.intern(new Conjunction2(tag, list));
    }

    /**
     * Varargs form used by getNNF and apply; the array is handed straight to ImmutableLists.
     */
    public static Conjunction2 fromArray(Object tag, Formula... arr) {
        ImmutableLists<Formula> list = new ImmutableLists<Formula>(arr);
        return Conjunction2.internPool.intern(new Conjunction2(tag, list));
    }

    public static Conjunction2 fromPair(Object tag, Formula a1, Formula a2) {
        ImmutableLists<Formula> list = new ImmutableLists<Formula>(a1, a2);
        return Conjunction2.internPool.intern(new Conjunction2(tag, list));
    }
    
    /**
     * Advances the tokenizer once, then parses formulas until the current token is ']'; each
     * parseFormula call must move the tokenizer on or the loop never ends. The LinkedHashSet drops
     * repeats but keeps first-seen order, so input A B A yields conjuncts [A, B]. The result
     * always has a null tag.
     */
    public static Conjunction2 parse(StreamTokenizer input, Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.nextToken(input);
        Set<Formula> conjuncts = new LinkedHashSet<Formula>();
        while (input.ttype != ']') {
            Formula conjunct = AbstractFormula.parseFormula(input, namespaces);
            conjuncts.add(conjunct);
            if (stopRequested) break;
        }
        return Conjunction2.fromCollection(null, conjuncts);
    }

}
