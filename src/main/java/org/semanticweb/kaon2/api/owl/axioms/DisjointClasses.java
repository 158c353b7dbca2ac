package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States that the given descriptions are mutually disjoint, held as a set.
 */
public interface DisjointClasses extends OWLAxiom {

    /**
     * Because this is a set, duplicates collapse and the order carries no meaning.
     */
    public Set<Description> getDescriptions();

}
