package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.Entity;

/**
 * A predicate identified by its URI and arity, as opposed to the OWL elements that are also
 * used as predicates.
 */
public interface PredicateSymbol extends Predicate, Entity {

}
