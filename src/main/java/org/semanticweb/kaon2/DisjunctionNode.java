/*
 * A Clause subtype that is only compatible with other DisjunctionNode clauses. Its constructor
 * passes all arguments unchanged to Clause.
 */
package org.semanticweb.kaon2;

/**
 * A clause with more than one positive literal.
 */
public class DisjunctionNode extends Clause {

    public DisjunctionNode(Clause[] parents,int parentOffset,int parentCount,Atom[] literals,int literalOffset,int length,boolean ordered) {
        super(parents,parentOffset,parentCount,literals,literalOffset,length,ordered);
    }

    @Override
    public boolean isCompatibleWith(Clause clause) {
        // The type check runs first, so Clause's own test only sees another DisjunctionNode.
        return (clause instanceof DisjunctionNode) && super.isCompatibleWith(clause);
    }
}
