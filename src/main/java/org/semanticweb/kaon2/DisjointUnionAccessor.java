package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;

/**
 * Extracts the descriptions of DisjointUnion axioms.
 */
final class DisjointUnionAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DisjointUnionAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Returns only the descriptions, not the class of the axiom. Only DisjointUnion axioms may
        // be passed here.
        return ((DisjointUnion)axiom).getDescriptions();
    }
}
