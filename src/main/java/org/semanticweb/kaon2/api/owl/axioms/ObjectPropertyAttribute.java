package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States an attribute of an object property. getAttribute is 1 for functional, 2 for inverse
 * functional, 3 for symmetric and 4 for transitive; the readers switch on these numbers.
 */
public interface ObjectPropertyAttribute extends OWLAxiom {

    public ObjectPropertyExpression getObjectProperty();

    /**
     * Changing these numbers breaks the readers that switch on them. 1 means functional, as it
     * does for data properties.
     */
    public int getAttribute();

}
