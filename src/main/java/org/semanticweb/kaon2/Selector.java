package org.semanticweb.kaon2;

/**
 * Selects the literals of a clause on which inferences are made.
 */
public interface Selector {
    /**
     * Puts the positions of the selected literals of the clause into the given set; an empty set means
     * that no literal is selected and the maximal literal (the first one) takes part in inferences.
     */
    void select(Clause clause,DerivationSet selection);
}
