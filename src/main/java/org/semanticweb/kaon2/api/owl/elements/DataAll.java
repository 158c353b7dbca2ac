package org.semanticweb.kaon2.api.owl.elements;

import java.util.List;

/**
 * The class of individuals all of whose values along the data properties lie in the data range.
 */
public interface DataAll extends Description {

    public DataRange getDataRange();

    /**
     * This is a list, so the order of several properties is kept.
     */
    public List<DataPropertyExpression> getDataProperties();

}
