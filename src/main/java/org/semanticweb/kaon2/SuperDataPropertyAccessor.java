package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;

/**
 * Extracts the super property of SubDataPropertyOf axioms.
 */
final class SuperDataPropertyAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    SuperDataPropertyAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only SubDataPropertyOf axioms may be passed; any other axiom type fails this cast with a
        // ClassCastException.
        return ((SubDataPropertyOf)axiom).getSuperDataProperty();
    }
}
