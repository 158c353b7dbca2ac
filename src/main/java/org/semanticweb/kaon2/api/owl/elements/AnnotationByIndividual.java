/*
 * Annotation whose value is an Individual rather than a Constant.
 */
package org.semanticweb.kaon2.api.owl.elements;

public interface AnnotationByIndividual extends Annotation {

    public Individual getAnnotationValue();

}
