package org.semanticweb.kaon2;

/**
 * A clause whose maximal literal is a binary atom of a variable and a function term of it, R(x,f(x)).
 */
public class InclusionRule extends Clause {

    public InclusionRule(Clause[] parents,int parentOffset,int parentCount,Atom[] literals,int literalOffset,int length,boolean ordered) {
        super(parents,parentOffset,parentCount,literals,literalOffset,length,ordered);
    }

    @Override
    public boolean isCompatibleWith(Clause clause) {
        // Compatible only with other inclusion rules, and then only when the base test also holds.
        return (clause instanceof InclusionRule) && super.isCompatibleWith(clause);
    }
}
