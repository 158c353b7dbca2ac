package org.semanticweb.kaon2.api.owl.elements;

/**
 * The complement of a data range.
 */
public interface DataNot extends DataRange {

    /**
     * The DataNot holds every data value that this range does not hold.
     */
    public DataRange getDataRange();

}
