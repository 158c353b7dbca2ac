package org.semanticweb.kaon2.api.owl.elements;

import java.util.List;

/**
 * The class of individuals with some value along the data properties in the data range.
 */
public interface DataSome extends Description {

    public DataRange getDataRange();

    /**
     * A list rather than a set, so the order of the properties is kept.
     */
    public List<DataPropertyExpression> getDataProperties();

}
