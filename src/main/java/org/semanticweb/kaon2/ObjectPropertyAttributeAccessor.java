package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;

final class ObjectPropertyAttributeAccessor extends AxiomAccessor {
    
    final AxiomAccessors this$0;
    
    ObjectPropertyAttributeAccessor( AxiomAccessors accessors, String name ) {
        super(name);
        this.this$0 = accessors;
    }
    
    @Override
    public Object extract(Axiom axiom) {
        return ((ObjectPropertyAttribute)axiom).getAttribute();
    }
    
}
