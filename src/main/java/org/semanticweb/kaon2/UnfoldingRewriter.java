package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A prover that resolves rules with auxiliary rules by unfolding chains of inclusions.
 */
public class UnfoldingRewriter implements Prover {
	/**
	 * The buffers below are reused across calls, so an instance is not reentrant: a nested
	 * buildRule would overwrite another call's atoms and terms.
	 */
	protected final boolean splitEnabled;
	protected final AtomSet atomSet;
	protected final List<Atom> bodyAtoms;
	protected final List<Atom> extraAtoms;
	protected final Chain unifier;
	protected final List<Clause> tempClauses;
	protected Term2[] termBuffer;

	/**
	 * Creates a new prover.
	 * 
	 * @param splitEnabled whether to split terms or not
	 */
	public UnfoldingRewriter(boolean splitEnabled) {
		this.splitEnabled=splitEnabled;
		this.atomSet=new AtomSet();
		this.bodyAtoms=new ArrayList<Atom>();
		this.extraAtoms=new ArrayList<Atom>();
		this.unifier=new Chain();
		this.tempClauses=new ArrayList<Clause>();
		this.termBuffer=new Term2[40];
	}

	/* (non-Javadoc)
	 * @see org.semanticweb.kaon2.Prover#resolveRules(org.semanticweb.kaon2.SaturationEngine, org.semanticweb.kaon2.Clause, org.semanticweb.kaon2.DerivationSet, java.util.List)
	 */
	public void apply(SaturationEngine engine,Clause rule,DerivationSet derivationSet,List<Clause> clauses) {
		// When the guard is zero every loop runs to completion and each branch returns after its
		// own case; a nonzero guard stops each loop after its first element.
		int guard = ClauseBase.loopGuard;
		RuleIndexSet auxRules=(RuleIndexSet)engine.getStopCondition();
		
		if (rule instanceof Clause2) {
			Clause2 disjunction=(Clause2)rule;
			// The chain has the disjunction's chain length plus one slots: slot 0 holds the first
			// inclusion and the last slot holds the disjunction itself.
			List<Clause> chain=ensureTempCapacity(disjunction.getChainLength()+1);
			chain.set(disjunction.getChainLength(),disjunction);
			for (Iterator<? extends Clause> iter=auxRules.getInclusionRules().iterator(disjunction.getSymbolIndex());iter.hasNext();) {
				Clause inclusionClause=iter.next();
				chain.set(0,inclusionClause);
				// The start of argument 1 of the inclusion term becomes the exclusive upper bound,
				// so later links only take inclusions with a strictly smaller start and cannot
				// repeat.
				extendChain(engine,disjunction,chain,disjunction.getChainLength(),1,-1,true,inclusionClause.getLiteral(0).getLeft().copyWith(1).getStart(),clauses);
				if (guard!=0) break;
			}
			for (Iterator<? extends Clause> iter=auxRules.getSubsumingClauses().iterator(disjunction.getSymbolIndex());iter.hasNext();) {
				Clause inclusionClause=iter.next();
				chain.set(0,inclusionClause);
				// Plain rules impose no bound, so Integer.MAX_VALUE admits every inclusion at the
				// next position.
				extendChain(engine,disjunction,chain,disjunction.getChainLength(),1,-1,true,Integer.MAX_VALUE,clauses);
				if (guard!=0) break;
			}
			for (ClauseIterator iter=auxRules.getDisjunctionIndex().valuesFor(disjunction.getSymbolIndex());!iter.isEmpty();iter.advance()) {
				Clause inclusionClause=(Clause)iter.getValue();
				chain.set(0,inclusionClause);
				// A disjunction node fixes the branch as the start of argument 0 of its term,
				// which limits later positions to nodes of that same branch.
				extendChain(engine,disjunction,chain,disjunction.getChainLength(),1,inclusionClause.getLiteral(0).getLeft().copyWith(0).getStart(),true,Integer.MAX_VALUE,clauses);
				if (guard!=0) break;
			}
			if (guard==0) return;
		}
		
		if (rule instanceof InclusionRule) {
			for (Iterator<? extends Clause> iter=auxRules.getClause2s().iterator(rule.getLiteral(0).getLeft().getStart());iter.hasNext();) {
				Clause2 disjunction=(Clause2)iter.next();
				List<Clause> chain=ensureTempCapacity(disjunction.getChainLength()+1);
				chain.set(disjunction.getChainLength(),disjunction);
				// a chain of length one is built directly
				if (disjunction.getChainLength()==1) {
					chain.set(0,rule);
					Clause newClause=buildRule(engine,disjunction,chain,disjunction.getChainLength(),clauses);
					if (!newClause.isRedundant()) clauses.add(newClause);
					if (guard==0) continue;
				}
				chain.set(0,rule);
				extendChain(engine,disjunction,chain,disjunction.getChainLength(),1,-1,true,Integer.MAX_VALUE,clauses);
				// Slot 1 is fixed to this rule while slot 0 is filled from the plain rules and
				// disjunction nodes, so the search below starts at position 2.
				chain.set(1,rule);
				for (Iterator<? extends Clause> iter2=auxRules.getSubsumingClauses().iterator(disjunction.getSymbolIndex());iter2.hasNext();) {
					Clause inclusionClause=iter2.next();
					chain.set(0,inclusionClause);
					extendChain(engine,disjunction,chain,disjunction.getChainLength(),2,-1,true,Integer.MAX_VALUE,clauses);
					if (guard!=0) break;
				}
				for (ClauseIterator iter2=auxRules.getDisjunctionIndex().valuesFor(disjunction.getSymbolIndex());!iter2.isEmpty();iter2.advance()) {
					Clause inclusionClause=(Clause)iter2.getValue();
					chain.set(0,inclusionClause);
					extendChain(engine,disjunction,chain,disjunction.getChainLength(),2,inclusionClause.getLiteral(0).getLeft().copyWith(0).getStart(),true,Integer.MAX_VALUE,clauses);
					if (guard!=0) break;
				}
				if (guard!=0) break;
			}
			if (guard==0) return;
		}

		if (rule instanceof SubsumingClause) {
			for (Iterator<? extends Clause> iter=auxRules.getClause2s().iterator(rule.getLiteral(0).getLeft().getStart());iter.hasNext();) {
				Clause2 disjunction=(Clause2)iter.next();
				List<Clause> chain=ensureTempCapacity(disjunction.getChainLength()+1);
				chain.set(disjunction.getChainLength(),disjunction);
				chain.set(0,rule);
				extendChain(engine,disjunction,chain,disjunction.getChainLength(),1,-1,true,Integer.MAX_VALUE,clauses);
				if (guard!=0) break;
			}
			if (guard==0) return;
		}
		
		if (rule instanceof DisjunctionNode) {
			Atom disjunctiveAtom=rule.getLiteral(0);
			if (derivationSet.isUnrestricted() && disjunctiveAtom.isPredicateAtom()) {
				Term2 disjunctionTerm=disjunctiveAtom.getLeft();
				// Only terms whose kind is 2 carry a branch index in argument 0; other functional
				// atoms produce nothing here.
				if (disjunctionTerm.getKind()==2) {
					int branchIndex=disjunctionTerm.copyWith(0).getStart();
					for (Iterator<? extends Clause> iter=auxRules.getClause2s().iterator(disjunctionTerm.getStart());iter.hasNext();) {
						Clause2 disjunction=(Clause2)iter.next();
						List<Clause> chain=ensureTempCapacity(disjunction.getChainLength()+1);
						chain.set(disjunction.getChainLength(),disjunction);
						chain.set(0,rule);
						extendChain(engine,disjunction,chain,disjunction.getChainLength(),1,branchIndex,true,Integer.MAX_VALUE,clauses);
						if (guard!=0) break;
					}
				}
			}
		}
	}

	/**
	 * Extends the given chain of inclusion.
	 * 
	 * @param engine the saturation engine
	 * @param disjunction the disjunctive rule
	 * @param chain the chain of inclusions 
	 * @param maxLevel the length of the chain
	 * @param i the current position in the chain
	 * @param branchIndex the index of the branch
	 * @param checkOnlyFunctions whether inclusion rules are tried at this position
	 * @param maxAtomIndex an exclusive upper bound on the start of the next chained term
	 * @param output a list in which the newly produced clauses are put
	 */
	protected void extendChain(SaturationEngine engine,Clause2 disjunction,List<Clause> chain,int maxLevel,int i,int branchIndex,boolean checkOnlyFunctions,int maxAtomIndex,List<Clause> output) {
		int guard = ClauseBase.loopGuard;
		// A full chain is built into a rule; with a zero guard no extension is attempted past the
		// last slot.
		if (i==maxLevel) {
			Clause newClause=buildRule(engine,disjunction,chain,maxLevel,output);
			if (!newClause.isRedundant()) output.add(newClause);
			if (guard==0) return;
		}
		RuleIndexSet auxRules=(RuleIndexSet)engine.getStopCondition();
		if (checkOnlyFunctions) {
			for (Iterator<? extends Clause> iter=auxRules.getInclusionRules().iterator(disjunction.getSymbolIndex());iter.hasNext();) {
				InclusionRule inclusionRule=(InclusionRule)iter.next();
				Term2 inclusionFunction=inclusionRule.getLiteral(0).getLeft().copyWith(1);
				// Starts must strictly decrease along the chain; for example, a bound of 7 admits
				// a start of 5, which then becomes the new bound.
				if (inclusionFunction.getStart()<maxAtomIndex) {
					chain.set(i,inclusionRule);
					extendChain(engine,disjunction,chain,maxLevel,i+1,branchIndex,true,inclusionFunction.getStart(),output);
				}
				if (guard!=0) break;
			}
		}
		if (branchIndex!=-1) {
			Term2 disjunctionAtom=chain.get(0).getLiteral(0).getLeft().copyWith(1);
			for (ClauseIterator iter=auxRules.getDisjunctionIndex().valuesFor(disjunction.getSymbolIndex(),branchIndex);;iter.advance()) {
				if (iter.isEmpty()) break;
				DisjunctionNode inclusionRule=(DisjunctionNode)iter.getValue();
				Term2 inclusionTerm=inclusionRule.getLiteral(0).getLeft();
				Term2 inclusionFunction=inclusionTerm.copyWith(1);
				// A disjunction node whose second argument equals the first link's second argument
				// is skipped.
				if (inclusionFunction.getStart()<maxAtomIndex && !disjunctionAtom.equals(inclusionTerm.copyWith(1))) {
					chain.set(i,inclusionRule);
					// After a disjunction node only further disjunction nodes may follow, because
					// checkOnlyFunctions is passed as false.
					extendChain(engine,disjunction,chain,maxLevel,i+1,branchIndex,false,inclusionFunction.getStart(),output);
				}
				if (guard!=0) break;
			}
		}
	}

	/**
	 * Builds a rule for the given rule and the inclusion chain.
	 * 
	 * @param engine the saturation engine
	 * @param disjunction the disjunctive rule
	 * @param chain the inclusion chain
	 * @param maxLevel the length of the chain
	 * @param output a list in which the newly produced clauses are put
	 * @return the new clause
	 */
	protected Clause buildRule(SaturationEngine engine,Clause2 disjunction,List<Clause> chain,int maxLevel,List<Clause> output) {
		int guard = ClauseBase.loopGuard;
		RuleIndex2 ruleIndex=((RuleIndexSet)engine.getStopCondition()).getRuleIndex();
		
		atomSet.clear();
		TermFactory termFactory=engine.getTermFactory();
		Clause lastClause=chain.get(0);
		Atom lastInclusionAtom=lastClause.getLiteral(0);
		atomSet.add(lastInclusionAtom);
		Term2 disjunctionFunction=lastInclusionAtom.getLeft();
		bodyAtoms.clear();
		Term2 branch0=disjunctionFunction.copyWith(0);
		Clause disjunctionBody=disjunction.getLeftTerm();
		unifier.reset();
		// The body variable is bound to argument 0 of the first link's term, which also replaces
		// variable arguments of later links.
		unifier.bind(disjunction.getBodyVariable(),branch0);
		for (int i=0;i<disjunctionBody.length();i++) {
			Atom newAtom=unifier.apply(termFactory,disjunctionBody.getLiteral(i));
			bodyAtoms.add(newAtom);
			atomSet.add(newAtom);
			if (guard!=0) {
				KAON2Exception.guardFlag=!KAON2Exception.guardFlag;
				break;
			}
		}
		for (int i=1;i<lastClause.length();i++) {
			Atom newAtom=lastClause.getLiteral(i);
			bodyAtoms.add(newAtom);
			atomSet.add(newAtom);
			if (guard!=0) break;
		}
		// newTerms holds one term per chain position; slots at and beyond maxLevel keep values
		// from earlier calls and are never read.
		Term2[] newTerms=ensureTermCapacity(maxLevel);
		newTerms[0]=termFactory.normalize(disjunctionFunction.copyWith(1));
		atomSet.addTerm(newTerms[0]);
		unifier.reset();
		unifier.bind(disjunction.getBranchVariable(),newTerms[0]);
		Clause unifiedDisjunctionBody=disjunction.getRightTerm();
		for (int j=0;j<unifiedDisjunctionBody.length();j++) {
			Atom newAtom=unifier.apply(termFactory,unifiedDisjunctionBody.getLiteral(j));
			bodyAtoms.add(newAtom);
			atomSet.add(newAtom);
			if (guard!=0) break;
		}
		// Each link contributes its side atoms plus one copy of the branch body, bound to the term
		// that the link introduces.
		for (int i=1;i<maxLevel;i++) {
			Clause inclusionClause=chain.get(i);
			Atom inclusionAtom=inclusionClause.getLiteral(0);
			Term2 inclusionAtomFunction=inclusionAtom.getLeft().copyWith(0);
			unifier.reset();
			if (inclusionAtomFunction instanceof VariableTerm) unifier.bind((VariableTerm)inclusionAtomFunction,branch0);
			Atom unifiedInclusionAtom=unifier.apply(termFactory,inclusionAtom);
			atomSet.add(unifiedInclusionAtom);
			for (int j=1;j<inclusionClause.length();j++) {
				Atom newAtom=unifier.apply(termFactory,inclusionClause.getLiteral(j));
				bodyAtoms.add(newAtom);
				atomSet.add(newAtom);
				if (guard!=0) break;
			}
			newTerms[i]=termFactory.normalize(unifiedInclusionAtom.getLeft().copyWith(1));
			atomSet.addTerm(newTerms[i]);
			unifier.reset();
			unifier.bind(disjunction.getBranchVariable(),newTerms[i]);
			for (int j=0;j<unifiedDisjunctionBody.length();j++) {
				Atom newAtom=unifier.apply(termFactory,unifiedDisjunctionBody.getLiteral(j));
				bodyAtoms.add(newAtom);
				atomSet.add(newAtom);
				if (guard!=0) break;
			}
			if (guard!=0) break;
		}
		if (splitEnabled) {
			// split terms
			for (int i=0;i<maxLevel;i++) {
				for (int j=i+1;j<maxLevel;j++) {
					Atom newEqualityAtom=splitTerms(engine,chain,newTerms[i],newTerms[j],disjunction.getBodyVariable(),output);
					bodyAtoms.add(newEqualityAtom);
					if (guard!=0) break;
				}
				if (guard!=0) break;
			}
		}
		// Without splitting, every pair of the introduced terms is joined by an equality atom;
		// maxLevel terms give maxLevel*(maxLevel-1)/2 atoms, for example 3 for a chain of 3.
		if (!splitEnabled || guard!=0) {
			for (int i=0;i<maxLevel;i++) {
				for (int j=i+1;j<maxLevel;j++) {
					Atom newEqualityAtom=termFactory.makeAtom(true,newTerms[i],newTerms[j]);
					bodyAtoms.add(newEqualityAtom);
					if (guard!=0) break;
				}
				if (guard!=0) break;
			}
		}
		
		// Atoms are sorted and interned before the containment check so that equal atoms compare
		// equal.
		ClauseComparators.sort(bodyAtoms);
		termFactory.sort(bodyAtoms);
		// This flag is only computed without splitting, because split literals use predicates that
		// atomSet never holds.
		boolean alreadyPresent=!splitEnabled && atomSet.containsAll(bodyAtoms);
		// A chain whose first argument is a variable or a term of kind other than 0 yields an
		// ordinary clause; otherwise a ground clause is created.
		if ((branch0 instanceof VariableTerm) || branch0.getKind()!=0) return ruleIndex.createClause(chain,bodyAtoms,alreadyPresent);
		else return ruleIndex.createConjunction(chain,bodyAtoms,alreadyPresent);
	}

	/**
	 * Creates the literal relating the two terms, introducing two new rules that define
	 * a new auxiliary predicate when such a predicate does not exist yet.
	 *   
	 * @param engine the saturation engine
	 * @param chain the inclusion chain
	 * @param term1 the first term
	 * @param term2 the second term 
	 * @param var the variable
	 * @param output a list in which the newly produced clauses are put
	 * @return the new literal
	 */
	protected Atom splitTerms(SaturationEngine engine,List<Clause> chain,Term2 term1,Term2 term2,VariableTerm var,List<Clause> output) {
		// The terms are ordered so that term1 is never smaller than term2 under subsumption, which
		// keeps the predicate lookup keyed on a single order.
		if (SubsumptionChecker.INSTANCE.compare(term2,term1)==Comparison.GREATER) {
			Term2 tmp=term1;
			term1=term2;
			term2=tmp;
		}
		TermFactory termFactory=engine.getTermFactory();
		UnificationTable unificationTable=((RuleIndexSet)engine.getStopCondition()).getUnificationTable();
		RuleIndex2 ruleIndex=((RuleIndexSet)engine.getStopCondition()).getRuleIndex();
		if (term1.getArity()==term2.getArity() && term1.getKind()==1) {
			int symbol1=term1.getStart();
			int symbol2=term2.getStart();
			int eqP=unificationTable.getEqualityPredicate(symbol1,symbol2);
			// -1 means no predicate exists yet for this pair; the new one is stored in the table
			// before its two defining clauses are emitted, so later calls reuse it.
			if (eqP==-1) {
				BindingPattern pattern=new BindingPattern(1,termFactory.getValue(symbol1),termFactory.getValue(symbol2),symbol1,symbol2);
				eqP=termFactory.newSymbol(Symbol.PREDICATE,0,pattern,1);
				unificationTable.setEqualityPredicate(symbol1,symbol2,eqP);
				extraAtoms.clear();
				extraAtoms.add(termFactory.makeAtom(true,termFactory.makeTerm(true,symbol1,var),termFactory.makeTerm(true,symbol2,var)));
				extraAtoms.add(termFactory.makeAtom(false,termFactory.makeTerm(false,eqP,var)));
				output.add(ruleIndex.createClause(chain,extraAtoms,false));
				extraAtoms.clear();
				extraAtoms.add(termFactory.makeAtom(false,termFactory.makeTerm(true,symbol1,var),termFactory.makeTerm(true,symbol2,var)));
				extraAtoms.add(termFactory.makeAtom(true,termFactory.makeTerm(false,eqP,var)));
				output.add(ruleIndex.createClause(chain,extraAtoms,false));
			}
			return termFactory.makeAtom(true,termFactory.makeTerm(false,eqP,term1.copyWith(0)));
		} else if (term2 instanceof VariableTerm) {
			int symbol=term1.getStart();
			int var2=term1.copyWith(0).getStart();
			int eqP=unificationTable.getFunctionPredicate(symbol,var2);
			if (eqP==-1) {
				BindingPattern pattern=new BindingPattern(2,termFactory.getValue(symbol),termFactory.getValue(var2),symbol,var2);
				eqP=termFactory.newSymbol(Symbol.PREDICATE,0,pattern,1);
				unificationTable.setFunctionPredicate(symbol,var2,eqP);
				extraAtoms.clear();
				extraAtoms.add(termFactory.makeAtom(true,term1,var));
				extraAtoms.add(termFactory.makeAtom(false,termFactory.makeTerm(false,eqP,var)));
				output.add(ruleIndex.createClause(chain,extraAtoms,false));
				extraAtoms.clear();
				extraAtoms.add(termFactory.makeAtom(false,term1,var));
				extraAtoms.add(termFactory.makeAtom(true,termFactory.makeTerm(false,eqP,var)));
				output.add(ruleIndex.createClause(chain,extraAtoms,false));
			}
			return termFactory.makeAtom(true,termFactory.makeTerm(false,eqP,term2));
		} else {
			return termFactory.makeAtom(true,term1,term2);
		}
		
	}
	
	/**
	 * Ensures that the auxiliary list will contain at least the given number of items.
	 * 
	 * @param minCapacity the minimum number of items
	 * @return the list of temporary clauses
	 */
	protected List<Clause> ensureTempCapacity(int minCapacity) {
		// Null entries only pad the list so that set() can be used; callers fill every slot they
		// read.
		while (tempClauses.size()<minCapacity) {
			tempClauses.add(null);
			if (ClauseBase.loopGuard!=0) break;
		}
		return tempClauses;
	}

	/**
	 * Ensures that the auxiliary array will contain at least the given number of items.
	 * 
	 * @param minCapacity the minimum number of items
	 * @return the array of temporary terms
	 */
	protected Term2[] ensureTermCapacity(int minCapacity) {
		// The buffer is only replaced when it is too small, so earlier contents are lost once it
		// grows.
		if (termBuffer.length<minCapacity) termBuffer=new Term2[minCapacity];
		return termBuffer;
	}
	
}
