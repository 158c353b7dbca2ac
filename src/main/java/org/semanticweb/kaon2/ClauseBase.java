package org.semanticweb.kaon2;

/**
 * A Horn clause: a clause with at most one positive literal.
 */
public class ClauseBase extends Clause {
    /** the parents of a clause that has none */
    public static final Clause[] DEFAULT_KIND=new Clause[0];

    public static int mode;
    public static int stopFlag;
    public static int loopGuard;
    public static int breakFlag;

    public ClauseBase(Clause[] parents,int parentOffset,int parentCount,Atom[] literals,int literalOffset,int length,boolean ordered) {
        super(parents,parentOffset,parentCount,literals,literalOffset,length,ordered);
    }

    @Override
    public boolean isCompatibleWith(Clause clause) {
        // Horn clauses are compatible only with other Horn clauses or disjunction nodes, and then
        // only if the general clause check also holds.
        return (clause instanceof ClauseBase || clause instanceof DisjunctionNode) && super.isCompatibleWith(clause);
    }
}
