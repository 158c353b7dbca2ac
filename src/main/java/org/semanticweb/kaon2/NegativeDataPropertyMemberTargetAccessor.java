/*
 * Returns the target value of a NegativeDataPropertyMember axiom as this accessor's extracted
 * value; the axiom passed to extract must be of that type, or the cast fails.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;

final class NegativeDataPropertyMemberTargetAccessor extends AxiomAccessor {
    
    final AxiomAccessors owner;
    
    NegativeDataPropertyMemberTargetAccessor( AxiomAccessors accessors, String name ) {
        super(name);
        this.owner = accessors;
    }
    
    @Override
    public Object extract(Axiom axiom) {
        return ((NegativeDataPropertyMember)axiom).getTargetValue();
    }
    
}
