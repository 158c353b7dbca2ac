package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;

/**
 * Extracts the list of sub properties of SubObjectPropertyOf axioms.
 */
final class SubObjectPropertyAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    SubObjectPropertyAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only SubObjectPropertyOf axioms may be passed; any other axiom type fails this cast with
        // a ClassCastException.
        return ((SubObjectPropertyOf)axiom).getSubObjectProperties();
    }
}
