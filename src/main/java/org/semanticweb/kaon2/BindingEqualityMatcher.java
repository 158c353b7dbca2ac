package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Variable;

public class BindingEqualityMatcher extends LiteralBinding {

    protected final QueryOptions comparator;
    
    protected BindingEqualityMatcher(Literal l,List<Variable> v,QueryOptions comparator,boolean direction,PredicateIndex context) throws KAON2Exception {
        super(l,v,direction,context);
        this.comparator=comparator;
    }
    
	
    @Override
	public BindResult bindValues(Object[] l) throws KAON2Exception {
        super.bindValues(l);
        Object left=values[0];
        Object right=values[1];
        if (left==right || (left!=null && left.equals(right)))
            return BindResult.EMPTY;
        else
            return comparator.mayBeEqual(left,right) ? BindResult.SUCCESS : BindResult.FALSE;
    }

}
