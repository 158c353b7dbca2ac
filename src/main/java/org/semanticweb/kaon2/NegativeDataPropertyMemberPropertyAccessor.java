package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;

/**
 * Extracts the data property of NegativeDataPropertyMember axioms.
 */
final class NegativeDataPropertyMemberPropertyAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    NegativeDataPropertyMemberPropertyAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast is unchecked, so only NegativeDataPropertyMember axioms may be passed; others
        // throw ClassCastException.
        return ((NegativeDataPropertyMember)axiom).getDataProperty();
    }
}
