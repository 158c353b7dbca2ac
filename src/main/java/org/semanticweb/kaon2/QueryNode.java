package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An interface which must be implemented by any query which is used in the KAON2 database interface.
 * 
 */
public interface QueryNode extends PredicateMatch {
    /**
     * This function must create a query enumerator object which actually interface to the data.
     * 
     * @param visitor
     *            The rule visitor which creates the enumerator (or nested enumerators) of this method.
     * @param bindingContext
     *            The binding context which this enumerator needs to access binding values.
     * @param evaluated
     *            An array indicating which terms of this query are already bound.
     * @param index
     *            The filter index to be used.
     * @return A new enumerator object.
     */
    BindingIterator createNode(RuleVisitor visitor, BindingContext bindingContext, boolean[] evaluated, int[][] index) throws KAON2Exception;
}
