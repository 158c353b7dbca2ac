package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;

/**
 * Extracts the descriptions of EquivalentClasses axioms.
 */
final class EquivalentClassesAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    EquivalentClassesAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The axiom must be an EquivalentClasses; any other axiom type makes the cast throw
        // ClassCastException.
        return ((EquivalentClasses)axiom).getDescriptions();
    }
}
