/*
 * Turns a rule literal into a reusable argument array: constant arguments are stored once, and
 * each variable argument is recorded as a pair linking its place in a variable list to its
 * argument column. bindValues then fills those columns from an array of variable values,
 * overwriting the same array on each call.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A literal that has been bound to a list of variables.
 * 
 */
public class LiteralBinding {
	protected final int predicateIndex;
	protected final Object[] values;
	protected final int[][] boundPositions;
	
	protected LiteralBinding(Literal literal,List<Variable> variables,boolean createTimeSlot,PredicateIndex predicateIndex) throws KAON2Exception {
		Predicate predicate=literal.getPredicate();
		this.predicateIndex=predicateIndex.indexOf(predicate);
		int predicateArity=predicate.getArity();
		values=new Object[predicateArity+(createTimeSlot?2:0)];
		// This first pass only sizes boundPositions.
		int boundCount=0;
		for (int index=0;index<predicateArity;index++) {
			if (literal.getArgumentVariable(index)!=null)
				boundCount++;
			if (EvaluationFlags.stopRequested)
				break;
		}
		boundPositions=new int[boundCount][];
		boundCount=0;
		for (int index=0;index<predicateArity;index++) {
			Term term=literal.getArgument(index);
			if (term instanceof Variable) {
				Variable variable=(Variable)term;
				int variableIndex=variables.indexOf(variable);
				// Each variable of the literal must appear in the variable list; otherwise
				// construction fails with an exception naming the variable.
				if (variableIndex==-1)
					throw new KAON2Exception(messages[0]+variable.getVariableName()+messages[1]);
				// Each pair is {index in variables, argument position}; for example, p(x,c,y) with
				// variables [y,x] gives the pairs {1,0} and {0,2}.
				boundPositions[boundCount++]=new int[] { variableIndex,index };
				if (EvaluationFlags.stopRequested)
					values[index]=term;
			} else
				values[index]=term;
			if (EvaluationFlags.stopRequested)
				break;
		}
	}

	public final int getPredicateIndex() {
		return predicateIndex;
	}

	public final Object[] getValues() {
		return values;
	}
	
	public BindResult bindValues(Object[] bindingValues) throws KAON2Exception {
		for (int index=0;index<boundPositions.length;index++) {
			int[] boundColumn=boundPositions[index];
			// Copies the value of variable boundColumn[0] into argument column boundColumn[1];
			// with the example pairs and bindings [b,a], the arguments become [a,c,b].
			values[boundColumn[1]]=bindingValues[boundColumn[0]];
			if (EvaluationFlags.stopRequested)
				break;
		}
		return BindResult.SUCCESS;
	}
	
	public static LiteralBinding create(Literal literal,List<Variable> variables,QueryOptions queryOptions,boolean createTimeSlot,PredicateIndex predicateIndex) throws KAON2Exception {
		if (queryOptions!=null && PredicateRegistry.EQUALITY.equals(literal.getPredicate()))
			return new BindingEqualityMatcher(literal,variables,queryOptions,createTimeSlot,predicateIndex);
		else
			return new LiteralBinding(literal,variables,createTimeSlot,predicateIndex);
	}
	
	private static String[] messages;
	static {
		messages=new String[2];
		messages[0]="".intern();
		messages[1]="".intern();
	}
}
