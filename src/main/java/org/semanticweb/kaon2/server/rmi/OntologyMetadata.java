/*
 * Serializable holder for four Predicate references and a flag, returned by getPredicates so it
 * crosses RMI as a copy.
 */
package org.semanticweb.kaon2.server.rmi;

import java.io.Serializable;

import org.semanticweb.kaon2.api.logic.Predicate;

public class OntologyMetadata implements Serializable {
    private static final long serialVersionUID = 1483976595859462127L;

    public Predicate firstPredicate;
    public Predicate secondPredicate;
    public Predicate thirdPredicate;
    public Predicate fourthPredicate;
    public boolean enabled;
}
