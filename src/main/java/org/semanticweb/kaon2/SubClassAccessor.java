package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;

/**
 * Extracts the sub description of SubClassOf axioms.
 */
final class SubClassAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    SubClassAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException for any other axiom type, so only SubClassOf axioms
        // may be given to this accessor.
        return ((SubClassOf)axiom).getSubDescription();
    }
}
