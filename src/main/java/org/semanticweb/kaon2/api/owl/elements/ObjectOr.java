package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * The union of descriptions.
 */
public interface ObjectOr extends Description {

    /**
     * A set of disjuncts; their order carries no meaning.
     */
    public Set<Description> getDescriptions();

}
