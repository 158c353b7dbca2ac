package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;

public interface AxiomResolver {

    /**
     * Performs some transformation on an Axiom.
     *
     * @param in Axiom
     * @return Transformed Axiom
     */
    public Axiom transform(Axiom in);

}
