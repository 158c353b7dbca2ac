/*
 * Builds truth predicates whose first argument is a constant made from the stored label with fixed
 * text before and after it.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * A utility class for creating truth predicates.
 * 
 */
public class TruthPredicateBuilder implements PredicateFactory {
	protected final String identifier;
	protected final String label;

	public TruthPredicateBuilder(String identifier, String label) {
		this.identifier = identifier;
		this.label = label;
	}

	public String getSymbol() { return identifier; }

	private static String[] stringTable;

	static {
		String[] table = new String[2];
		table[0] = "";
		table[1] = "";
		stringTable = table;
	}

	/**
	 * Changes the caller's list by inserting that constant at index 0, and the predicate's arity
	 * counts it, so two incoming terms give an arity of 3.
	 */
	public Predicate createPredicate(List<Term> terms) {
		terms.add(0,KAON2Manager.factory().constant(stringTable[0] + label + stringTable[1]));
		return KAON2Manager.factory().ifTrue(terms.size());
	}
}
