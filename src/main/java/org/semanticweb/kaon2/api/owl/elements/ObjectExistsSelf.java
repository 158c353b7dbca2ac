/*
 * Description built from a single object property expression.
 */
package org.semanticweb.kaon2.api.owl.elements;

public interface ObjectExistsSelf extends Description {
    
    public ObjectPropertyExpression getObjectProperty();
    
}
