package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.flogic.FMolecule;

/**
 * An utility interface that can create F-Logic molecules.
 *
 */
public interface FMoleculeFactory {
	FMolecule create(Object[] args);
}
