/*
 * Accessor whose extract returns the range of a DataPropertyRange axiom; the IRI goes to
 * AxiomAccessor and the AxiomAccessors reference is kept in a field.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;

final class DataPropertyRangeAccessor extends AxiomAccessor {
    final AxiomAccessors accessors;
    
    DataPropertyRangeAccessor(final AxiomAccessors accessors, final String IRI) {
        super(IRI);
        this.accessors=accessors;
    }

    @Override
    public Object extract(final Axiom axiom) {
        return ((DataPropertyRange)axiom).getRange();
    }
}
