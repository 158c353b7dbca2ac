package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;

/**
 * Extracts the description of ClassMember axioms.
 */
final class ClassMemberDescriptionAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    ClassMemberDescriptionAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException unless the axiom is a ClassMember, so pass only
        // ClassMember axioms.
        return ((ClassMember)axiom).getDescription();
    }
}
