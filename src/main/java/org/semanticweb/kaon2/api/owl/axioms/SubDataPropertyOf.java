package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States that the sub data property is subsumed by the super data property.
 */
public interface SubDataPropertyOf extends OWLAxiom {

    /**
     * Every pair related by the sub property is also related by the super property.
     */
    public DataPropertyExpression getSubDataProperty();

    public DataPropertyExpression getSuperDataProperty();

}
