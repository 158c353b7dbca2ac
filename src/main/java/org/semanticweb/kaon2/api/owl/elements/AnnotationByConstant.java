/*
 * Annotation whose value is a Constant rather than an Individual.
 */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Constant;

public interface AnnotationByConstant extends Annotation {

    public Constant getAnnotationValue();

}
