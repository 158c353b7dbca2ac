package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States the domain of a data property.
 */
public interface DataPropertyDomain extends OWLAxiom {

    public DataPropertyExpression getDataProperty();

    /**
     * The domain is a description of individuals, unlike the range, which is a data range.
     */
    public Description getDomain();

}
