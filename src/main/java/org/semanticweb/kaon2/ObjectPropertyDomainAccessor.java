package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;

/**
 * Extracts the domain of ObjectPropertyDomain axioms.
 */
final class ObjectPropertyDomainAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this domain axioms reader. */
    final AxiomAccessors owner;

    ObjectPropertyDomainAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        return ((ObjectPropertyDomain)axiom).getDomain();
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
