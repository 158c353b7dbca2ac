package org.semanticweb.kaon2;

/**
 * How a rule or a predicate depends on a predicate.
 */
public enum DependencyKind {
    /** The predicate is a head predicate of the rule. */
    DIRECT,
    /** The dependency goes through other predicates. */
    TRANSITIVE,
    /** Any change may matter. */
    COMPLETE,
    /** The predicate is the equality, whose tuples are kept as equivalence classes. */
    REGISTRY
}
