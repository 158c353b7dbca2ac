/*
 * Checks whether the two argument values of a bound literal are equal. Identical or equals-equal
 * values give EMPTY; otherwise the comparator gives SUCCESS when they may be equal and FALSE when
 * they cannot.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

public class BindingEqualityMatcher extends LiteralBinding {

    protected final QueryOptions comparator;
    
    protected BindingEqualityMatcher(Literal literal,List<Variable> variables,QueryOptions comparator,boolean createTimeSlot,PredicateIndex predicateIndex) throws KAON2Exception {
        super(literal,variables,createTimeSlot,predicateIndex);
        this.comparator=comparator;
    }
    
	
    @Override
	public BindResult bindValues(Object[] bindingValues) throws KAON2Exception {
        // The superclass binding runs first, and values[0] and values[1] are read only after it.
        super.bindValues(bindingValues);
        Object left=values[0];
        Object right=values[1];
        // Testing left==right first covers two nulls, which equals alone cannot. A null left with
        // a non-null right falls through to mayBeEqual.
        if (left==right || (left!=null && left.equals(right)))
            return BindResult.EMPTY;
        else
            return comparator.mayBeEqual(left,right) ? BindResult.SUCCESS : BindResult.FALSE;
    }

}
