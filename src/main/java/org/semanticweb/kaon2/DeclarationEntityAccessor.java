package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;

/**
 * Extracts the declared entity of Declaration axioms.
 */
final class DeclarationEntityAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor for Declaration axioms. */
    final AxiomAccessors owner;

    DeclarationEntityAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast fails with ClassCastException for any axiom that is not a Declaration.
        return ((Declaration)axiom).getEntity();
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
