package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Is told which axiom the normalizer is translating while it hands on the translation, so that what is
 * produced can be traced back to its axiom.
 */
public interface AxiomStore {
    /**
     * Called before any axiom is reported, with the factory used for the translation that follows.
     */
    void begin(TermFactory termFactory);

    /**
     * Output handed on between this call and endAxiom for the same axiom is traced back to that
     * axiom.
     */
    void startAxiom(Axiom axiom);

    void endAxiom(Axiom axiom);

    void end();
}
