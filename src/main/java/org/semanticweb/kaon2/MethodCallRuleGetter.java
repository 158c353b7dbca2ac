package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Makes the molecule <code>o[m-&gt;r]</code> with a method call of the given type from a stored row (o, m, r) of a
 * method-call predicate. A method with arguments is stored as the functional term whose symbol is
 * {@link AxiomRewriter#methodFunctorName} and whose arguments are the method name and the arguments.
 */
public class MethodCallRuleGetter implements FMoleculeFactory {
    public final FMethodCallType callType;

    public MethodCallRuleGetter(FMethodCallType callType) {
        this.callType=callType;
    }

    public FMolecule create(Object[] args) {
        // The row is (object, method, result) in that order.
        return KAON2Manager.factory().fmolecule((Term)args[0],methodCall((Term)args[1],(Term)args[2]));
    }

    protected FMethodCall methodCall(Term method,Term result) {
        // An arity above zero guarantees the method name in argument 0 exists.
        if (method instanceof FunctionalTerm && AxiomRewriter.methodFunctorName.equals(((FunctionalTerm)method).getFunctionSymbol()) && method.getArity()>0) {
            // Example: a functor term with arguments (m, a, b) has arity 3, giving method m with
            // the 2 arguments a and b.
            Term[] arguments=new Term[method.getArity()-1];
            for (int index=0;index<arguments.length;index++)
                arguments[index]=method.getArgument(index+1);
            return KAON2Manager.factory().fmethodCall(method.getArgument(0),arguments,callType,result);
        }
        // Any other term, including a bare method name, is the method itself, with no arguments.
        return KAON2Manager.factory().fmethodCall(method,callType,result);
    }
}
