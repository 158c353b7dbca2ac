package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;

/**
 * Extracts the domain of DataPropertyDomain axioms.
 */
final class DataPropertyDomainAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    DataPropertyDomainAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // Only valid for DataPropertyDomain axioms. Any other axiom fails the cast.
        return ((DataPropertyDomain)axiom).getDomain();
    }
}
