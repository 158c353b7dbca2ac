package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that the two object properties are inverses of each other.
 */
public interface InverseObjectProperties extends OWLAxiom {

    /**
     * The meaning is symmetric, but getFirst and getSecond keep the order they were given.
     */
    public ObjectPropertyExpression getFirst();

    public ObjectPropertyExpression getSecond();

}
