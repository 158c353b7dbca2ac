package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States the domain of an object property.
 */
public interface ObjectPropertyDomain extends OWLAxiom {

    public ObjectPropertyExpression getObjectProperty();

    /**
     * Describes the individuals from which the property leads.
     */
    public Description getDomain();

}
