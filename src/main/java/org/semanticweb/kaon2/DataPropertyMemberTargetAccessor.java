package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

/**
 * Extracts the target value of DataPropertyMember axioms.
 */
final class DataPropertyMemberTargetAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DataPropertyMemberTargetAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // May return null, since the member's target value can be null.
        return ((DataPropertyMember)axiom).getTargetValue();
    }
}
