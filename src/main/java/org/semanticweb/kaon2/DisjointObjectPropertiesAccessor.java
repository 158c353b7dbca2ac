package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;

/**
 * Extracts the object properties of DisjointObjectProperties axioms.
 */
final class DisjointObjectPropertiesAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DisjointObjectPropertiesAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only DisjointObjectProperties axioms may be passed here. Any other axiom fails the cast
        // and throws.
        return ((DisjointObjectProperties)axiom).getObjectProperties();
    }
}
