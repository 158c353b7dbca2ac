package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Makes the molecule <code>c::d</code> of module m from a stored row (c, d, m) of the module variant of the
 * subclass-of predicate.
 */
public class NegatedObjectPropertyTransferRule implements FMoleculeFactory {
    public FMolecule create(Object[] args) {
        // Argument order: module from args[2], subclass from args[0], superclass from args[1].
        return KAON2Manager.factory().fmoleculeSubClassOf((Term)args[2],(Term)args[0],(Term)args[1]);
    }
}
