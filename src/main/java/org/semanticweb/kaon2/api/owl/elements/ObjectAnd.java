package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * The intersection of descriptions.
 */
public interface ObjectAnd extends Description {

    /**
     * A set, so a repeated conjunct counts once and order carries no meaning.
     */
    public Set<Description> getDescriptions();

}
