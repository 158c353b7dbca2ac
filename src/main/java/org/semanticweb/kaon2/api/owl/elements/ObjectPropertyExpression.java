/*
 * Predicate that can return a simplified form of itself and an inverse expression.
 */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

public interface ObjectPropertyExpression extends Predicate {
	
    public ObjectPropertyExpression getSimplified();
	
    public ObjectPropertyExpression getInverseObjectProperty();
	
}
