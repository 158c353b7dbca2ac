package org.semanticweb.kaon2;

/**
 * The kinds of symbols that a {@link TermFactory} hands out slots for.
 */
public enum Symbol {
    /** the truth constant that a predicate atom is equated to */
    TOP,
    /** a predicate: a class, a property or a predicate symbol */
    PREDICATE,
    /** a named individual or another constant */
    INDIVIDUAL,
    /** a Skolem function introduced for a successor of its argument */
    FIRST_SIDE,
    /** a Skolem function introduced for a predecessor of its argument */
    SECOND_SIDE,
    /** a variable */
    VARIABLE
}
