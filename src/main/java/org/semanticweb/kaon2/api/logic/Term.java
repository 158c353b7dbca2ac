/*
 * Common shape of terms: arity with indexed or array argument access, free-variable queries,
 * substitution, rendering into a StringBuffer and visitor dispatch.
 */
package org.semanticweb.kaon2.api.logic;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;

public interface Term {

    public int getArity();

    public Term getArgument(int index);

    public Term[] getArguments();

    public Set<Variable> getFreeVariables();
    
    /**
     * Adds free variables to a set the caller passes in, so several terms can fill one set.
     */
    public void getFreeVariables(Set<Variable> result);
    
    public boolean containsVariable(Variable variable);

    public boolean isClosed();

    public boolean isGround();

    public Term apply(Map<Variable,Term> substitution);

    public void toString(StringBuffer result,Namespaces namespaces);

    public Object accept(KAON2Visitor visitor);
    
}
