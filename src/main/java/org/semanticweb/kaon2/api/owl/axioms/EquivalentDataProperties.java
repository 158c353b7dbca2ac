package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States that the given data properties are equivalent, held as a set.
 */
public interface EquivalentDataProperties extends OWLAxiom {

    /**
     * Because this is a set, duplicates collapse and the order carries no meaning.
     */
    public Set<DataPropertyExpression> getDataProperties();

}
