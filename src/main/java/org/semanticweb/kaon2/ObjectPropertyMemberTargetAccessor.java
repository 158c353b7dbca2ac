package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;

/**
 * Extracts the target individual of ObjectPropertyMember axioms.
 */
final class ObjectPropertyMemberTargetAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    ObjectPropertyMemberTargetAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException for any other axiom type, so only
        // ObjectPropertyMember axioms may be passed.
        return ((ObjectPropertyMember)axiom).getTargetIndividual();
    }
}
