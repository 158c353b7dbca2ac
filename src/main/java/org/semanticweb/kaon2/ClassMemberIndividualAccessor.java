package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;

/**
 * Extracts the individual of ClassMember axioms.
 */
final class ClassMemberIndividualAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    ClassMemberIndividualAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException unless the axiom is a ClassMember, so pass only
        // ClassMember axioms.
        return ((ClassMember)axiom).getIndividual();
    }
}
