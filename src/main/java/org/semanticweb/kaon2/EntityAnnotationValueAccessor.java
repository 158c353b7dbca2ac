/*
 * Returns the constant value of an EntityAnnotation axiom. The cast in extract means that only
 * EntityAnnotation axioms may be passed in, and any other axiom fails with ClassCastException.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;

final class EntityAnnotationValueAccessor extends AxiomAccessor {
    final AxiomAccessors accessors;
    
    EntityAnnotationValueAccessor(final AxiomAccessors accessors, final String IRI) {
        super(IRI);
        this.accessors=accessors;
    }

    @Override
    public Object extract(final Axiom axiom) {
        return ((EntityAnnotation)axiom).getAnnotationValue();
    }
}
