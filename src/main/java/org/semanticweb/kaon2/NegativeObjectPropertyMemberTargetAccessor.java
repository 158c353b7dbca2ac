package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;

/**
 * Extracts the target individual of NegativeObjectPropertyMember axioms.
 */
final class NegativeObjectPropertyMemberTargetAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    NegativeObjectPropertyMemberTargetAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Works only on NegativeObjectPropertyMember axioms; any other type throws
        // ClassCastException.
        return ((NegativeObjectPropertyMember)axiom).getTargetIndividual();
    }
}
