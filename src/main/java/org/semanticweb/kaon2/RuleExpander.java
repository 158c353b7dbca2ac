/*
 * Combines compound-term rules with clauses and appends each combined clause to cc. A
 * NaryCompoundTerm is paired with every inclusion rule, subsuming clause and disjunction that the
 * stop condition's indexes return for its arity. An inclusion rule, subsuming clause or
 * disjunction node works the other way round: when its first literal is a predicate atom over a
 * two-argument term, it is paired with each compound term indexed under that term's start. combine
 * splits that term into its two arguments, instantiates the rule's left and right sides with them,
 * and passes the merged literals to the rule index.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleExpander implements Prover {
    /**
     * Reused substitution; it is reset before each side so that bindings from the left side do not
     * carry over into the right side.
     */
    protected final Chain chain=new Chain();

    /**
     * Scratch list shared by every combine call and cleared at the start of each one.
     */
    protected final List<Atom> literals=new ArrayList<Atom>();

    /**
     * Two-slot list: slot 0 holds the clause and slot 1 the rule. The constructor's two nulls make
     * set(0) and set(1) legal.
     */
    protected final List<Clause> premises=new ArrayList<Clause>();

    public RuleExpander() {
        premises.add(null);
        premises.add(null);
    }

    public void apply(final SaturationEngine engine,final Clause clause,final DerivationSet derivations,final List<Clause> cc) {
        final int c=ClauseBase.breakFlag;

        // The engine's stop condition must be a RuleIndexSet, or the cast throws
        // ClassCastException.
        final RuleIndexSet r=(RuleIndexSet)engine.getStopCondition();
        if (clause instanceof NaryCompoundTerm) {
            final NaryCompoundTerm s=(NaryCompoundTerm)clause;
            for (final Iterator j=r.getInclusionRules().iterator(s.getArity());j.hasNext();) {
                cc.add(combine(engine,s,(Clause)j.next()));
                if (c!=0) {
                    break;
                }
            }
            for (final Iterator j=r.getSubsumingClauses().iterator(s.getArity());j.hasNext();) {
                cc.add(combine(engine,s,(Clause)j.next()));
                if (c!=0) {
                    break;
                }
            }
            final ClauseIterator j=r.getDisjunctionIndex().valuesFor(s.getArity());
            while (!j.isEmpty()) {
                cc.add(combine(engine,s,(Clause)j.getValue()));
                j.advance();
                if (c!=0) {
                    break;
                }
            }
            if (c==0) {
                return;
            }
        }
        // The reverse direction: a rule-like clause is matched against the stored compound terms.
        if ((clause instanceof InclusionRule)||(clause instanceof SubsumingClause)||(clause instanceof DisjunctionNode)) {
            final Atom atom=clause.getLiteral(0);
            if (atom.isPredicateAtom()) {
                final Term2 k=atom.getLeft();
                // Only a two-argument term is accepted here, because combine reads arguments 0 and
                // 1.
                if (k.getArity()==2) {
                    for (final Iterator j=r.getCompoundTerms().iterator(k.getStart());j.hasNext();) {
                        cc.add(combine(engine,(NaryCompoundTerm)j.next(),clause));
                        if (c!=0) {
                            break;
                        }
                    }
                }
            }
        }
    }

    protected Clause combine(final SaturationEngine engine,final NaryCompoundTerm rule,final Clause clause) {
        final int c=ClauseBase.breakFlag;

        final RuleIndex2 j=((RuleIndexSet)engine.getStopCondition()).getRuleIndex();
        final TermFactory h=engine.getTermFactory();
        final Term2 k=clause.getLiteral(0).getLeft();
        // Arguments 0 and 1 of the first literal's term become l and m; for a BinaryTerm these are
        // its left and right subterms.
        final Term2 l=h.normalize(k.copyWith(0));
        final Term2 m=h.normalize(k.copyWith(1));
        this.literals.clear();
        // Literal 0 is not copied; only the clause's remaining literals are carried into the
        // result.
        for (int i=1;i<clause.length();i++) {
            this.literals.add(clause.getLiteral(i));
            if (c!=0) {
                break;
            }
        }
        this.chain.reset();
        // The rule's left term is bound to l before the left clause's literals are instantiated.
        this.chain.bind(rule.getLeftTerm(),l);
        final Clause o=rule.getLeft();
        for (int i=0;i<o.length();i++) {
            final Atom p=this.chain.apply(h,o.getLiteral(i));
            this.literals.add(p);
            if (c!=0) {
                break;
            }
        }
        this.chain.reset();
        // The right side is instantiated the same way, with the rule's right term bound to m.
        this.chain.bind(rule.getRightTerm(),m);
        final Clause q=rule.getRight();
        for (int i=0;i<q.length();i++) {
            final Atom r=this.chain.apply(h,q.getLiteral(i));
            this.literals.add(r);
            if (c!=0) {
                break;
            }
        }
        final int[] u=rule.getIndices();
        // Each index of the rule adds one more literal, built from a unary atom over l together
        // with m.
        for (int i=0;i<u.length;i++) {
            final Atom s=h.getConjunction(true,h.getUnary(false,u[i],l),m);
            this.literals.add(s);
            if (c!=0) {
                break;
            }
        }
        ClauseComparators.sort(this.literals);
        h.removeSubsumedList(this.literals);
        premises.set(0,clause);
        premises.set(1,rule);
        // A DisjunctionNode premise yields a conjunction; every other clause kind yields a literal
        // set.
        if (clause instanceof DisjunctionNode) {
            return j.createConjunction(premises,this.literals,false);
        } else {
            return j.createLiteralSet(premises,this.literals,false);
        }
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
