/*
 * Predicate of some arity that writes its text into a StringBuffer using Namespaces and accepts a
 * KAON2Visitor.
 */
package org.semanticweb.kaon2.api.logic;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

public interface Predicate {

    public int getArity();
    
    public void toString(StringBuffer result,Namespaces namespaces);

    public Object accept(KAON2Visitor visitor);
    
}
