/*
 * A Clause built from an assertion; it passes its constructor arguments to Clause unchanged and is
 * compatible only with FactClause instances that the superclass also accepts.
 */
package org.semanticweb.kaon2;

/**
 * A ground clause made from an assertion.
 */
public class FactClause extends Clause {

    public FactClause(Clause[] parents,int parentOffset,int parentCount,Atom[] literals,int literalOffset,int length,boolean ordered) {
        super(parents,parentOffset,parentCount,literals,literalOffset,length,ordered);
    }

    @Override
    public boolean isCompatibleWith(Clause clause) {
        return (clause instanceof FactClause) && super.isCompatibleWith(clause);
    }
}
