package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;

/**
 * Extracts the individuals of DifferentIndividuals axioms.
 */
final class DifferentIndividualsAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DifferentIndividualsAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only DifferentIndividuals axioms may be passed here. Any other axiom fails the cast.
        return ((DifferentIndividuals)axiom).getIndividuals();
    }
}
