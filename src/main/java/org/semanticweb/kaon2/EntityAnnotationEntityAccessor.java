package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;

/**
 * Extracts the annotated entity of EntityAnnotation axioms.
 */
final class EntityAnnotationEntityAccessor extends AxiomAccessor {
    /** The AxiomAccessors instance that contains this accessor. */
    final AxiomAccessors owner;

    EntityAnnotationEntityAccessor(AxiomAccessors owner, String uri) {
        super(uri);
        this.owner=owner;
    }

    @Override
    public Object extract(Axiom axiom) {
        // The axiom must be an EntityAnnotation; any other axiom type makes the cast throw
        // ClassCastException.
        return ((EntityAnnotation)axiom).getEntity();
    }
}
