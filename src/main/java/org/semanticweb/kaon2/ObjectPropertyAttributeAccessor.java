/*
 * Axiom accessor that reads the attribute of an ObjectPropertyAttribute axiom. extract casts its
 * argument, so any other axiom type throws ClassCastException. The owning AxiomAccessors is kept
 * in owner.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;

final class ObjectPropertyAttributeAccessor extends AxiomAccessor {
    
    final AxiomAccessors owner;
    
    ObjectPropertyAttributeAccessor( AxiomAccessors accessors, String name ) {
        super(name);
        this.owner = accessors;
    }
    
    @Override
    public Object extract(Axiom axiom) {
        return ((ObjectPropertyAttribute)axiom).getAttribute();
    }
    
}
