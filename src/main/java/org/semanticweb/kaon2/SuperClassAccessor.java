package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;

/**
 * Extracts the super description of SubClassOf axioms.
 */
final class SuperClassAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    SuperClassAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only SubClassOf axioms may be passed; any other axiom type fails the cast with a
        // ClassCastException.
        return ((SubClassOf)axiom).getSuperDescription();
    }
}
