package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A registry of the nodes (tables) of predicates.
 */
public abstract class AbstractNodeRegistry {

    /**
     * @return the node of the predicate, or <code>null</code> if the registry has none
     */
    public abstract QueryNode getNode(Predicate predicate);

}
