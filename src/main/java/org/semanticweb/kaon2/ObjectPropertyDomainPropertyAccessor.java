package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;

/**
 * Extracts the object property of ObjectPropertyDomain axioms.
 */
final class ObjectPropertyDomainPropertyAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    ObjectPropertyDomainPropertyAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException for any other axiom type, so only
        // ObjectPropertyDomain axioms may be passed.
        return ((ObjectPropertyDomain)axiom).getObjectProperty();
    }
}
