/*
 * Object property expression that wraps another object property expression.
 */
package org.semanticweb.kaon2.api.owl.elements;

public interface InverseObjectProperty extends ObjectPropertyExpression {
    
    public ObjectPropertyExpression getObjectProperty();
    
}
