package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;

/**
 * Extracts the object property of ObjectPropertyRange axioms.
 */
final class ObjectPropertyRangePropertyAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    ObjectPropertyRangePropertyAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException for any other axiom type, so only ObjectPropertyRange
        // axioms may be passed.
        return ((ObjectPropertyRange)axiom).getObjectProperty();
    }
}
