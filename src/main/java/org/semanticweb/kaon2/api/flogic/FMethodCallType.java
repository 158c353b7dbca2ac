package org.semanticweb.kaon2.api.flogic;

/**
 * The kinds of F-logic method calls: non-inheritable and inheritable values, and signatures,
 * each either scalar or set-valued.
 */
public enum FMethodCallType {
    /**
     * Each kind of call comes in a scalar and a set-valued form, in that order.
     */
    NONINHERITABLE_SCALAR,
    NONINHERITABLE_SET_VALUED,
    INHERITABLE_SCALAR,
    INHERITABLE_SET_VALUED,
    /**
     * Signatures state the types of a method's results rather than the values.
     */
    SIGNATURE_SCALAR,
    SIGNATURE_SET_VALUED
}
