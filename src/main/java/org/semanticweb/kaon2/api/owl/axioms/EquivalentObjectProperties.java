package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that the given object properties are equivalent, held as a set.
 */
public interface EquivalentObjectProperties extends OWLAxiom {

    /**
     * Because this is a set, duplicates collapse and the order carries no meaning.
     */
    public Set<ObjectPropertyExpression> getObjectProperties();

}
