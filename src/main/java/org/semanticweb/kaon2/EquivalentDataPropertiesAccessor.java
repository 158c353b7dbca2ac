package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;

/**
 * Extracts the data properties of EquivalentDataProperties axioms.
 */
final class EquivalentDataPropertiesAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    EquivalentDataPropertiesAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The axiom must be an EquivalentDataProperties; any other axiom type makes the cast throw
        // ClassCastException.
        return ((EquivalentDataProperties)axiom).getDataProperties();
    }
}
