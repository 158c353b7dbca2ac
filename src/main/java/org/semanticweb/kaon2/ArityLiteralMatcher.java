package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A binding that matches literals of non-zero arity whose arguments, except possibly the last one, are all bound.
 */
public class ArityLiteralMatcher extends AbstractPredicateBinding {
    
	private final PredicateResolver resolver;
	
    public ArityLiteralMatcher(PredicateResolver resolver,Predicate p) {
        super(resolver,p);
         this.resolver=resolver;
     }
    
    // -100 means that the literal cannot be matched
    @Override
	public int estimateCost(Literal literal,boolean[] isbound) throws KAON2Exception {
		if (literal.getArity()==0) return -100;
        for (int i=0;i<isbound.length-1;i++)
		    if (!isbound[i]) return -100;
        if (!resolver.isBuiltinAllowed(literal)) return -100;
        return isbound.length-(isbound[isbound.length-1]==true ? 0 : 1);
    }

}
