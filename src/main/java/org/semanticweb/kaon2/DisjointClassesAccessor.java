/*
 * Returns the description set of a DisjointClasses axiom for the named accessor; owner links back
 * to the AxiomAccessors holding it.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;

final class DisjointClassesAccessor extends AxiomAccessor {

    final AxiomAccessors owner;
    
    DisjointClassesAccessor(AxiomAccessors owner, String name) {
        super(name);
        this.owner = owner;
    }
    
    @Override
    public Object extract(Axiom axiom) {
        return ((DisjointClasses)axiom).getDescriptions();
    }
}
