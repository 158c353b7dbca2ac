package org.semanticweb.kaon2;

/**
 * The outcome of binding the arguments of a head literal to the values of a body match.
 */
public enum BindResult {
    /** The literal was bound; its tuple is to be derived. */
    SUCCESS,
    /** The literal holds anyway, so nothing is to be derived from this match. */
    EMPTY,
    /** The literal cannot hold; it is left out of the derived disjunction. */
    FALSE
}
