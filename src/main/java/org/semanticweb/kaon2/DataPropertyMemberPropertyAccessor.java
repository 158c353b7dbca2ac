/*
 * Reads the data property from an axiom, which must be a DataPropertyMember, or the cast fails.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

final class DataPropertyMemberPropertyAccessor extends AxiomAccessor {
    final AxiomAccessors outer;

    DataPropertyMemberPropertyAccessor(AxiomAccessors accessors, String propertyName) {
        super(propertyName);
        outer=accessors;
    }

    @Override
    public Object extract(Axiom axiom) {
        return ((DataPropertyMember)axiom).getDataProperty();
    }
}
