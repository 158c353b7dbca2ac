package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

/**
 * Extracts the source individual of DataPropertyMember axioms.
 */
final class DataPropertyMemberSourceAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DataPropertyMemberSourceAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only valid for DataPropertyMember axioms. Any other axiom fails the cast.
        return ((DataPropertyMember)axiom).getSourceIndividual();
    }
}
