/*
 * Derives new clauses from a disjunction node whose first literal is binary, and only when no
 * derivations are present yet. For a later binary literal whose left side shares a header with the
 * first one's, a conjunction of the two right sides takes the place of literal 0 and the remaining
 * literals follow. The sorted list and the clause as premise go to the rule index's
 * createConjunction.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EqualityRuleDeriver implements Prover {

    protected final List<Atom> candidateAtoms = new ArrayList<Atom>();
    /**
     * Single-slot premise list, filled with null in the constructor and overwritten with the
     * current clause.
     */
    protected final List<Clause> ruleSlot = new ArrayList<Clause>(1);

    public EqualityRuleDeriver() {
        ruleSlot.add(null);
    }

    public void apply(SaturationEngine engine,Clause clause,DerivationSet derivations,List<Clause> list) {
        int stop=ClauseBase.stopFlag;
    	if (!(clause instanceof DisjunctionNode) || !derivations.isEmpty()) return;
        Atom binaryAtom1=clause.getLiteral(0);
        if (!binaryAtom1.isBinary()) return;
        Term2 eq=binaryAtom1.getLeft();
        for (int i=1;i<clause.length();i++){
            Atom binaryAtom2=clause.getLiteral(i);
            if (binaryAtom2.isBinary() && eq.hasSameHeader(binaryAtom2.getLeft())) {
                candidateAtoms.clear();
                Atom newAtom=engine.getTermFactory().getConjunction(false,binaryAtom1.getRight(),binaryAtom2.getRight());
                candidateAtoms.add(newAtom);
                RuleIndex2 ruleIndex=((RuleIndexSet)engine.getStopCondition()).getRuleIndex();
                // E.g. literals [p, q, r] with r matching p give [conj(p.right, r.right), q, r]
                // before sorting; the matched literal stays in the list.
                for (int j=1;j<clause.length();j++){ // literal 0 is replaced by the new atom
                    candidateAtoms.add(clause.getLiteral(j));
                    if (stop!=0) break;
                }
                ClauseComparators.sort(candidateAtoms);
                ruleSlot.set(0,clause);
                list.add(ruleIndex.createConjunction(ruleSlot,candidateAtoms,false));
            }
            if (stop!=0) break;
        }
    }

}
