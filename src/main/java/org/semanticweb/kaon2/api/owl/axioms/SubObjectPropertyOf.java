package org.semanticweb.kaon2.api.owl.axioms;

import java.util.List;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that the sub properties, or the chain they form when there are several, are subsumed
 * by the super property; a chain is ordered, so the sub properties form a list.
 */
public interface SubObjectPropertyOf extends OWLAxiom {

    /**
     * With one element this is plain subsumption. With several, the list order is the order of the
     * chain.
     */
    public List<ObjectPropertyExpression> getSubObjectProperties();

    public ObjectPropertyExpression getSuperObjectProperty();

}
