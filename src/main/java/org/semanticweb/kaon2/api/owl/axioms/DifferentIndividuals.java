package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * A fact that the given individuals are pairwise different, held as a set.
 */
public interface DifferentIndividuals extends OWLAxiom,Fact {

    /**
     * Because this is a set, a repeated individual counts only once.
     */
    public Set<Individual> getIndividuals();

}
