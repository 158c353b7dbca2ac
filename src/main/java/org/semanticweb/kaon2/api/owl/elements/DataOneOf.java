package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * The data range made of the given values.
 */
public interface DataOneOf extends DataRange {

    /**
     * Because this is a set, a repeated value counts only once.
     */
    public Set<Constant> getLiteralValues();

}
