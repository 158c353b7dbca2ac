package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;

/**
 * Extracts the source individual of ObjectPropertyMember axioms.
 */
final class ObjectPropertyMemberSourceAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    ObjectPropertyMemberSourceAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException for any other axiom type, so only
        // ObjectPropertyMember axioms may be passed.
        return ((ObjectPropertyMember)axiom).getSourceIndividual();
    }
}
