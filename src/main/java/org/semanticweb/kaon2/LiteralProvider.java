package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Literal;

/**
 * Turns a triple of query text into a literal. The subject and object are variables, URIs or values; the
 * predicate is a variable or a URI.
 */
public interface LiteralProvider {
    /**
     * The subject, predicate and object come in that order.
     */
    Literal createLiteral(Object subject,Object predicate,Object object) throws ParseException;
}
