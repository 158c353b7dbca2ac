/*
 * A query node for a built-in predicate whose symbol is built at construction from a fixed name
 * and the given arity. It reports itself flat and acyclic and estimates its cost from which
 * argument positions are bound. It builds an iterator only when every position is bound and no
 * selection is requested, and a tracked iterator when a visitor is supplied.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

public class PredicateAtom implements QueryNode {

    protected final BuiltinPredicateResolver source;
    protected final Predicate predicate;

    private static String[] subsumptions;

    public PredicateAtom(BuiltinPredicateResolver source,int arity) {
        this.source=source;
        // The static block fills subsumptions before any constructor can run, so index 1 is set by
        // the time it is read here.
        predicate=KAON2Manager.factory().predicateSymbol(subsumptions[1],arity);
    }

    public Predicate getPredicate() {
        return predicate;
    }

    public RuleCompilationContext getSource() {
        return source;
    }

    public boolean isCyclic() {
        return false;
    }

    public int getArity() {
        return predicate.getArity();
    }

    public boolean isFlat() {
        return true;
    }

    public int estimateCost(Literal literal,boolean[] bound) {
        // Any unbound position gives a cost of -5, and so does a literal the source can fold;
        // otherwise the cost equals the arity, e.g. 3 for three bound arguments.
        for (int ordinal=0;ordinal<bound.length;ordinal++) {
            if (!bound[ordinal])
                return -5;
            // Ends the scan early once OperatorFlags.stopped is set, falling through to the
            // foldability check.
            if (OperatorFlags.stopped) break;
        };

        if (source.isFoldable(literal))
            return -5;
        else
            return bound.length;
    }

    public BindingIterator createNode(RuleVisitor visitor,BindingContext bindingContext,boolean[] bound,int[][] select) throws KAON2Exception {
        // A non-empty select or a null bound array skips these blocks and ends in the exception
        // below.
        if (select==null || select.length==0) {
            if (bound!=null) {
                for (int ordinal=0;ordinal<bound.length;ordinal++) {
                    if (!bound[ordinal])
                        throw new KAON2Exception(subsumptions[0]);
                    if (OperatorFlags.stopped) break;
                };
                // Without a visitor a plain AtomEnumerator is returned; with one, TrackedIterator
                // receives the visitor.
                if (visitor==null)
                    return new AtomEnumerator(this,bound);
                else
                    return new TrackedIterator(this,visitor,bound);
            }
        }
        throw new KAON2Exception(subsumptions[0]);
    }

    // Removes the XOR mask from an embedded string constant.
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int mask;
            switch (index%5) {
                case 0:
                    mask=57;
                    break;
                case 1:
                    mask=65;
                    break;
                case 2:
                    mask=109;
                    break;
                case 3:
                    mask=60;
                    break;
                default:
                    mask=124;
                    break;
            }
            chars[index]=(char)(chars[index]^mask);
        }
        return new String(chars).intern();
    }

    static {
        // Index 0 holds the error message used by createNode, and index 1 the predicate name used
        // by the constructor.
        String[] strings=new String[2];
        strings[0]=decode("");
        strings[1]=decode("");
        subsumptions=strings;
    }
}
