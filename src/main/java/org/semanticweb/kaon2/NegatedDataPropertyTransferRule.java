package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Makes the molecule <code>o:c</code> of module m from a stored row (o, c, m) of the module variant of the
 * instance-of predicate.
 */
public class NegatedDataPropertyTransferRule implements FMoleculeFactory {
    public FMolecule create(Object[] args) {
        // Argument order: module from args[2], object from args[0], class from args[1].
        return KAON2Manager.factory().fmoleculeInstanceOf((Term)args[2],(Term)args[0],(Term)args[1]);
    }
}
