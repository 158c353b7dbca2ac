/*
 * OWL axiom that is also a Fact, attaching a Constant value to an OWLEntity through an
 * AnnotationProperty, in contrast to annotations held on axioms.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Fact;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

public interface EntityAnnotation extends OWLAxiom,Fact {

    public AnnotationProperty getAnnotationProperty();
    
    public OWLEntity getEntity();
    
    public Constant getAnnotationValue();

}
