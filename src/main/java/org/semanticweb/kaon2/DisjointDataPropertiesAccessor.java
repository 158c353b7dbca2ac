package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;

/**
 * Extracts the data properties of DisjointDataProperties axioms.
 */
final class DisjointDataPropertiesAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DisjointDataPropertiesAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only DisjointDataProperties axioms may be passed here. Any other axiom fails the cast.
        return ((DisjointDataProperties)axiom).getDataProperties();
    }
}
