package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States the range of an object property.
 */
public interface ObjectPropertyRange extends OWLAxiom {

    public ObjectPropertyExpression getObjectProperty();

    /**
     * This is a Description, because the targets of an object property are individuals.
     */
    public Description getRange();

}
