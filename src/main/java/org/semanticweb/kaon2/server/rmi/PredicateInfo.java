package org.semanticweb.kaon2.server.rmi;

import java.io.Serializable;

/**
 * What the server tells the client about a predicate that the server's ontology evaluates; the client wraps it into
 * a {@link RemoteLiteralInfo}.
 */
public class PredicateInfo implements Serializable {
    /**
     * Client and server must have this same value for an instance to deserialize across RMI.
     */
    private static final long serialVersionUID=-2398106129716447093L;

    public boolean negated;
    public int arity;
    public boolean mandatory;
}
