package org.semanticweb.kaon2;

/**
 * Whether and how the normalizer registers the entities of the translated axioms with the term factory
 * before the translation: not at all, in the order of their first occurrence, or by their number of
 * occurrences.
 */
public enum ProcessingMode {
    /**
     * The normalizer registers no entities with the term factory.
     */
    DISABLED,
    ENABLED,
    /**
     * Entities are registered ordered by how often they occur.
     */
    BY_COUNT
}
