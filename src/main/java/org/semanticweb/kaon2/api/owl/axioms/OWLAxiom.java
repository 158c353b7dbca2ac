/*
 * Axiom subtype carrying a set of Annotation objects, the base the OWL axiom types here extend.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

public interface OWLAxiom extends Axiom {

    public Set<Annotation> getAnnotations();
    
}
