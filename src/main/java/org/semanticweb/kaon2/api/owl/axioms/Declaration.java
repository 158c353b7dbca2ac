/*
 * OWL axiom that refers to one OWLEntity.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

public interface Declaration extends OWLAxiom {

    public OWLEntity getEntity();
    
}
