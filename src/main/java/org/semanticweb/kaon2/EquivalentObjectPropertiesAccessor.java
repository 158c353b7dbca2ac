package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;

/**
 * Extracts the object properties of EquivalentObjectProperties axioms.
 */
final class EquivalentObjectPropertiesAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    EquivalentObjectPropertiesAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The axiom must be an EquivalentObjectProperties; any other axiom type makes the cast
        // throw ClassCastException.
        return ((EquivalentObjectProperties)axiom).getObjectProperties();
    }
}
