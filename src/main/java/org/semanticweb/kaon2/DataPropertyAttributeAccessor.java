package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;

/**
 * Extracts the attribute of DataPropertyAttribute axioms.
 */
final class DataPropertyAttributeAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DataPropertyAttributeAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only valid for DataPropertyAttribute axioms. Any other axiom fails the cast.
        return ((DataPropertyAttribute)axiom).getAttribute();
    }
}
