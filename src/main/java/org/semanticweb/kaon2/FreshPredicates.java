package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * The binary predicate that holds for two terms of the same equivalence class. The rewriting of rules puts it in
 * place of a negated equality in a rule body, so that the negation is checked against the equivalence classes of
 * the evaluation rather than against the derived equality. Both arguments must be bound.
 * <p>
 * {@link #INSTANCE} stands for the predicate in literals; the node that answers it for an evaluation is made by the
 * {@link OntologyIndex} with the equivalence classes of that evaluation. All instances are the same predicate.
 */
public class FreshPredicates implements Predicate,QueryNode {
    public static final FreshPredicates INSTANCE=new FreshPredicates(null);

    /** both arguments are bound when the predicate is evaluated */
    static final boolean[] boundFlags=new boolean[] { true,true };

    /** the equivalence classes whose representatives are compared, or null for {@link #INSTANCE} */
    final EquivalenceClasses canonicalizer;

    public FreshPredicates(EquivalenceClasses canonicalizer) {
        this.canonicalizer=canonicalizer;
    }

    public int getArity() {
        return 2;
    }

    public Predicate getPredicate() {
        // Every instance answers INSTANCE, so a literal keeps the same predicate whichever node
        // evaluates it.
        return INSTANCE;
    }

    public int estimateCost(Literal literal,boolean[] boundArguments) {
        // A large negative cost whenever either argument is unbound, since the predicate can only
        // be evaluated with both arguments bound.
        return boundArguments[0] && boundArguments[1] ? 2 : -10000;
    }

    public BindingIterator createNode(RuleVisitor visitor,BindingContext bindingContext,boolean[] evaluated,int[][] index) {
        if (visitor!=null)
            return new ObservedNode(this,visitor);
        return new RuleTupleState(this);
    }

    public void toString(StringBuffer result,Namespaces namespaces) {
        result.append(FreshPredicates.class.getSimpleName());
    }

    public String toString() {
        StringBuffer buffer=new StringBuffer();
        toString(buffer,Namespaces.INSTANCE);
        return buffer.toString();
    }

    /**
     * The visitors have no method for this kind of predicate.
     */
    public Object accept(KAON2Visitor visitor) {
        return null;
    }

    /**
     * Any two instances are equal, whatever their canonicalizer; hashCode agrees by using the
     * class alone.
     */
    public boolean equals(Object that) {
        return that instanceof FreshPredicates;
    }

    public int hashCode() {
        return FreshPredicates.class.hashCode();
    }
}
