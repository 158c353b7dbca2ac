package org.semanticweb.kaon2;

/**
 * A clause relating a binary predicate to the inverse of another one, ~R(x,y) v S(y,x); {@link PairShape}
 * is the kind without the inversion.
 */
public class PairClause extends Clause {

    public PairClause(Clause[] parents,int parentOffset,int parentCount,Atom[] literals,int literalOffset,int length,boolean ordered) {
        super(parents,parentOffset,parentCount,literals,literalOffset,length,ordered);
    }

    @Override
    public boolean isCompatibleWith(Clause clause) {
        // A clause is compatible only with another PairClause, in addition to the checks of the
        // superclass.
        return (clause instanceof PairClause) && super.isCompatibleWith(clause);
    }

    public final Atom getFirst() {
        // This assumes the clause has at least two literals.
        return getLiteral(0);
    }

    public final Atom getSecond() {
        return getLiteral(1);
    }
}
