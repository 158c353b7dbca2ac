package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * The class of individuals that have the value along the data property.
 */
public interface DataHasValue extends Description {

    public DataPropertyExpression getDataProperty();

    /**
     * This is a Constant, because data property values are literals, not individuals.
     */
    public Constant getLiteralValue();

}
