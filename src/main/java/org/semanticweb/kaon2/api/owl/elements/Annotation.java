/*
 * Annotation keyed by an AnnotationProperty, with subtypes giving either a Constant or an
 * Individual value; it renders through Namespaces and accepts visitors.
 */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

public interface Annotation {

    public AnnotationProperty getAnnotationProperty();

    public void toString(StringBuffer result,Namespaces namespaces);

    public Object accept(KAON2Visitor visitor);

}
