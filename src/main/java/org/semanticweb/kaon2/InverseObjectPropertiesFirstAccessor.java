package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;

/**
 * Extracts the first property of InverseObjectProperties axioms.
 */
final class InverseObjectPropertiesFirstAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    InverseObjectPropertiesFirstAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Any other kind of axiom makes this cast throw a ClassCastException.
        return ((InverseObjectProperties)axiom).getFirst();
    }
}
