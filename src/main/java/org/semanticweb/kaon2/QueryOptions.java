package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Settings of the evaluation of a query.
 */
public class QueryOptions {

    /**
     * Tells whether two terms may become equal by equality reasoning: two distinct data values never are.
     */
    public boolean mayBeEqual(Object left,Object right) {
        // Equal terms are always allowed to be equal.
        if (left==right || (left!=null && left.equals(right)))
            return true;
        // Only two data values are told apart; an individual or a Skolem term can still be made
        // equal by equality reasoning.
        return !(isDataValue(left) && isDataValue(right));
    }

    /**
     * A constant is a data value unless it is an individual or wraps a Skolem term.
     */
    protected static boolean isDataValue(Object term) {
        return term instanceof Constant && !(term instanceof Individual) && !(((Constant)term).getValue() instanceof SkolemTerm);
    }
}
