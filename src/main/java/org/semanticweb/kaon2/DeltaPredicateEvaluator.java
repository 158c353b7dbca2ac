/*
 * Decides which stored extension feeds each body literal of a rule. Predicates outside the
 * relevant intensional set are matched against the extensional index. Intensional ones are split
 * by the literal's position relative to the current delta index: the old extension held by the
 * outer round, the delta registry, or the current registry. The delta index is an array read on
 * every call, so a change to its element 0 is seen without building a new evaluator.
 */
package org.semanticweb.kaon2;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

final class DeltaPredicateEvaluator extends RuleOperatorBuilder {

	final EvaluationRound outer;
	
	final RuleAxiom ruleAxiom;
	final Set relevantIntensionalPredicates;
	final OntologyIndex extensionalManager;
	/**
	 * Only element 0 is read; it holds the body position that reads the delta extension.
	 */
	final int[] currentDeltaIndex;
	final PredicateNodeRegistry deltaOldIntensionalPredicatesDB;
	final PredicateNodeRegistry intensionalPredicatesDB;	
	
	DeltaPredicateEvaluator(EvaluationRound outer, RuleVisitor visitor, InterruptFlag context, BindingContext bindingContext, PredicateTableResolver dependency, Bound[] wildcards, Stratum stratum, TableCache tableCache,OntologyIndex ontologyIndex,TupleComparator comparator, EquivalenceClasses equivalenceClasses, QueryOptions queryOptions, RuleAxiom ruleAxiom,Set relevantIntensionalPredicates,OntologyIndex extensionalManager,int[] currentDeltaIndex,PredicateNodeRegistry deltaOldIntensionalPredicatesDB,PredicateNodeRegistry intensionalPredicatesDB) throws KAON2Exception {
		super(visitor,context,bindingContext,dependency,wildcards,stratum,tableCache,ontologyIndex,comparator,equivalenceClasses,queryOptions);
		this.outer=outer;
		this.ruleAxiom=ruleAxiom;
		this.relevantIntensionalPredicates=relevantIntensionalPredicates;		
		this.extensionalManager=extensionalManager;
		this.currentDeltaIndex=currentDeltaIndex;
		this.deltaOldIntensionalPredicatesDB=deltaOldIntensionalPredicatesDB;
		this.intensionalPredicatesDB=intensionalPredicatesDB;
	}
	
	@Override
	protected PredicateMatch selectEvaluator(Literal literal,int pos, OntologyIndex compilationContext) throws KAON2Exception {
        Predicate predicate=literal.getPredicate();
        if (!relevantIntensionalPredicates.contains(predicate))
            // use the extensional predicates
        	return extensionalManager.match(predicate);
        // With currentDeltaIndex[0]=2, literals at positions 0 and 1 read the old extension,
        // position 2 reads the delta, and positions 3 and later read the current extension.
        if (pos<currentDeltaIndex[0])
            // use old extension
            return outer.oldIntensionalPredicatesDB.getNode(predicate);
        if (pos==currentDeltaIndex[0])
            // use delta extension
            return deltaOldIntensionalPredicatesDB.getNode(predicate);
        // use current extension
        return intensionalPredicatesDB.getNode(predicate);
	}

}
