/*
 * Adapts an AxiomAccessors owner to AxiomFunction: each non-null axiom goes through the owner's
 * termReplacer, and null stays null.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;

final class AxiomForwarder implements AxiomFunction {

    final AxiomAccessors owner;
    
    AxiomForwarder(AxiomAccessors owner) {
        this.owner = owner;
    }
    
    public Axiom transform(Axiom axiom) {
        return axiom==null ? null : owner.termReplacer.replace(axiom);
    }
}
