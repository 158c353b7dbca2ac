package org.semanticweb.kaon2;

/**
 * The type that a {@link SortedTypeMap} records for a predicate; {@link PredicateTypeJoin} combines two types of the
 * same predicate.
 */
public enum PredicateType {
    /** the type of a predicate that is added without a type of its own */
    DEFAULT
}
