package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;

/**
 * Extracts the object property of ObjectPropertyAttribute axioms.
 */
final class ObjectPropertyAttributePropertyAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    ObjectPropertyAttributePropertyAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The cast throws ClassCastException for any other axiom type, so only
        // ObjectPropertyAttribute axioms may be passed here.
        return ((ObjectPropertyAttribute)axiom).getObjectProperty();
    }
}
