package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States an attribute of a data property; getAttribute is 1 for a functional property.
 */
public interface DataPropertyAttribute extends OWLAxiom {

    public DataPropertyExpression getDataProperty();

    /**
     * Only 1 is described, and as for ObjectPropertyAttribute it means functional.
     */
    public int getAttribute();

}
