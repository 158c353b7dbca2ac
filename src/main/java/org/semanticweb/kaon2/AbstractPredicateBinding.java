/*
 * Base for predicate matches that fix the predicate and its resolver at construction; each reports
 * a positive, non-negated match whose arity is the predicate's arity.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Predicate;

public abstract class AbstractPredicateBinding implements PredicateMatch {
	protected final Predicate predicate;
	final PredicateResolver resolver;
	
	public AbstractPredicateBinding(PredicateResolver resolver,Predicate predicate) {
		this.resolver=resolver;
		this.predicate=predicate;
	}
	
	public Predicate getPredicate() {
		return predicate;
	}
	
	/**
	 * The resolver is returned as the owner, so every PredicateResolver is also a
	 * RuleCompilationContext.
	 */
	public RuleCompilationContext getOwnerNode() {
		return resolver;
	}
	
	public boolean isNegated() {
		return false;
	}
	
	public int getArity() {
		return predicate.getArity();
	}

	public boolean isPositive() {
		return true;
	}
}
