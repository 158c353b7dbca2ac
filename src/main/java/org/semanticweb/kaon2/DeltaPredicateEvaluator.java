package org.semanticweb.kaon2;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

final class DeltaPredicateEvaluator extends RuleBodyEvaluator {

	final EvaluationRound outer;
	
	final RuleAxiom ruleAxiom;
	final Set relevantIntensionalPredicates;
	final OntologyIndex extensionalManager;
	final int[] currentDeltaIndex;
	final Binding deltaOldIntensionalPredicatesDB;
	final Binding intensionalPredicatesDB;	
	
	DeltaPredicateEvaluator(EvaluationRound outer, RuleVisitor visitor, InterruptFlag context, BindingContext bindingContext, Dependency feed, Bound[] sorted, Stratum upward, Index csaView,OntologyIndex edb,TupleComparator tc, RuleContext code, QueryOptions options, RuleAxiom ruleAxiom,Set relevantIntensionalPredicates,OntologyIndex extensionalManager,int[] currentDeltaIndex,Binding deltaOldIntensionalPredicatesDB,Binding intensionalPredicatesDB) throws KAON2Exception {
		super(visitor,context,bindingContext,feed,sorted,upward,csaView,edb,tc,code,options);
		this.outer=outer;
		this.ruleAxiom=ruleAxiom;
		this.relevantIntensionalPredicates=relevantIntensionalPredicates;		
		this.extensionalManager=extensionalManager;
		this.currentDeltaIndex=currentDeltaIndex;
		this.deltaOldIntensionalPredicatesDB=deltaOldIntensionalPredicatesDB;
		this.intensionalPredicatesDB=intensionalPredicatesDB;
	}
	
	@Override
	protected PredicateMatch selectEvaluator(Literal literal,int pos, RuleCompilationContext compilationContext) throws KAON2Exception {
        Predicate predicate=literal.getPredicate();
        if (!relevantIntensionalPredicates.contains(predicate))
            // use the extensional predicates
        	return extensionalManager.getPredicateTable(predicate);
        if (pos<currentDeltaIndex[0])
            // use old extension
            return outer.oldIntensionalPredicatesDB.getPredicateTable(predicate);
        if (pos==currentDeltaIndex[0])
            // use delta extension
            return deltaOldIntensionalPredicatesDB.getPredicateTable(predicate);
        // use current extension
        return intensionalPredicatesDB.getPredicateTable(predicate);
	}

}
