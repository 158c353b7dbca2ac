package org.semanticweb.kaon2.api.owl.elements;

/**
 * A data range restricted by a facet with a value.
 */
public interface DatatypeRestriction extends DataRange {

    public DataRange getDataRange();

    public Facet getFacet();

    /**
     * Typed as Object because the value depends on the facet, for example a pattern for PATTERN
     * and a number for LENGTH.
     */
    public Object getRestrictionValue();

    /**
     * The constraining facets of XML Schema datatypes.
     */
    public static enum Facet {
        LENGTH,
        MIN_LENGTH,
        MAX_LENGTH,
        PATTERN,
        MIN_INCLUSIVE,
        MIN_EXCLUSIVE,
        MAX_INCLUSIVE,
        MAX_EXCLUSIVE,
        TOTAL_DIGITS,
        FRACTION_DIGITS
    }

}
