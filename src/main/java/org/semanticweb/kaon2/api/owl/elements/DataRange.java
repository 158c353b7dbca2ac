package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * An OWL data range; like a description it has a negation normal form and a simplified form.
 */
public interface DataRange extends Predicate {

    /**
     * True when getNNF would leave this range unchanged.
     */
    public boolean isInNNF();

    /**
     * The negation normal form of this range itself, not of its complement.
     */
    public DataRange getNNF();

    /**
     * The negation normal form of the complement of this data range.
     */
    public DataRange getComplementNNF();

    public DataRange getSimplified();

}
