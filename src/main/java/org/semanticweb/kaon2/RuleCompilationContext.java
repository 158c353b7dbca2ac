package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Resolves predicates to their tables and builds evaluation plans.
 */
public interface RuleCompilationContext
	{
	/**
	 * @param literal a literal whose predicate is resolved
	 * @return the index assigned to the literal
	 */
	public int indexOf(Literal literal) throws KAON2Exception;

	/**
	 * @param predicate a predicate
	 * @return the table of the predicate
	 */
	public PredicateMatch getPredicateTable(Predicate predicate) throws KAON2Exception;

	/** 
	 * Build a plan that binds the given variables under the given constraints, starting from an initial plan.
	 */
	public Cursor2 createPlan(RuleVisitor logger, InterruptFlag interruptFlag, BindingContext context, Literal[] constraints, Cursor2 initialPlan, Variable[] newVariableBindings, Variable[] inScopeVariables, int parameters) throws KAON2Exception;

	/** 
	 * Build a plan that binds the given variables under the given constraints.
	 */
	public Cursor2 createPlan(RuleVisitor logger, InterruptFlag interruptFlag, BindingContext context, Literal[] constraints, Variable[] variablesToBind, final int outputWidth) throws KAON2Exception;

    /**
     * @return whether this resolver is trivial
     */
    public boolean isTrivial();

	}
