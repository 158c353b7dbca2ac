package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;

/**
 * Extracts the individuals of SameIndividual axioms.
 */
final class SameIndividualAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    SameIndividualAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException for any other axiom type, so only SameIndividual
        // axioms may be given to this accessor.
        return ((SameIndividual)axiom).getIndividuals();
    }
}
