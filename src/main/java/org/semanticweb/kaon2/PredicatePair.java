/*
 * Immutable pair of predicate symbols: the first constructor argument is stored as the base
 * predicate and the second as the module predicate.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.PredicateSymbol;

public class PredicatePair {

    public final PredicateSymbol basePredicate;
    public final PredicateSymbol modulePredicate;

    public PredicatePair( PredicateSymbol first, PredicateSymbol second ) {
        this.basePredicate = first;
        this.modulePredicate = second;
    }

}
