/*
 * Contract for making a predicate from a list of argument terms, which may throw KAON2Exception,
 * and for reporting the factory's symbol.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;

public interface PredicateFactory {
	public Predicate createPredicate(List<Term> arguments) throws KAON2Exception;
	public String getSymbol();
}
