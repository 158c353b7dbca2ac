package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * The class made of the given individuals.
 */
public interface ObjectOneOf extends Description {

    /**
     * A set, so listing an individual twice does not change the class.
     */
    public Set<Individual> getIndividuals();

}
