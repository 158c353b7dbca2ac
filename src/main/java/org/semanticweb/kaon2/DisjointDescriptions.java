package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;

final class DisjointDescriptions extends AxiomAccessor {

    final AxiomAccessors owner;
    
    DisjointDescriptions(AxiomAccessors owner, String name) {
        super(name);
        this.owner = owner;
    }
    
    @Override
    public Object descriptions(Axiom w) {
        return ((DisjointClasses)w).getDescriptions();
    }
}
