package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;

/**
 * Extracts the data property of DataPropertyRange axioms.
 */
final class DataPropertyRangePropertyAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DataPropertyRangePropertyAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only valid for DataPropertyRange axioms. Any other axiom fails the cast.
        return ((DataPropertyRange)axiom).getDataProperty();
    }
}
