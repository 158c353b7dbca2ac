package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EqualityRuleDeriver implements Prover {

    protected final List<Atom> candidateAtoms = new ArrayList<Atom>();
    protected final List<Clause> ruleSlot = new ArrayList<Clause>(1);

    public EqualityRuleDeriver() {
        ruleSlot.add(null);
    }

    public void deriveRules(SaturationEngine engine,Clause clause,DerivationSet derivations,List<Clause> list) {
        int stop=ClauseBase.stopFlag;
    	if (!(clause instanceof DisjunctionNode) || !derivations.isEmpty()) return;
        Atom binaryAtom1=clause.getLiteral(0);
        if (!binaryAtom1.isBinary()) return;
        Term2 eq=binaryAtom1.getFirstTerm();
        for (int i=1;i<clause.length();i++){
            Atom binaryAtom2=clause.getLiteral(i);
            if (binaryAtom2.isBinary() && eq.hasSameHeader(binaryAtom2.getFirstTerm())) {
                candidateAtoms.clear();
                Atom newAtom=engine.getTermFactory().getConjunction(false,binaryAtom1.getSecondTerm(),binaryAtom2.getSecondTerm());
                candidateAtoms.add(newAtom);
                RuleIndex2 ruleIndex=((AuxiliaryRules)engine.getStopCondition()).getRuleIndex();
                for (int j=1;j<clause.length();j++){ // literal 0 is replaced by the new atom
                    candidateAtoms.add(clause.getLiteral(j));
                    if (stop!=0) break;
                }
                Collections.sort(candidateAtoms,ClauseComparators.ATOM_ORDER);
                ruleSlot.set(0,clause);
                list.add(ruleIndex.createConjunction(ruleSlot,candidateAtoms,false));
            }
            if (stop!=0) break;
        }
    }

}
