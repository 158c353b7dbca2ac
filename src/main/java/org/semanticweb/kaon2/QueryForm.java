package org.semanticweb.kaon2;

/**
 * The form of a query text: SELECT gives rows of values, ASK gives whether there is an answer, and CONSTRUCT
 * gives facts built from a template.
 */
public enum QueryForm {
    SELECT,
    /**
     * A query of this form has no variables and is limited to one answer.
     */
    ASK,
    CONSTRUCT
}
