package org.semanticweb.kaon2;

public class ClauseFilter implements Selector {
    public static final Selector INSTANCE = new ClauseFilter();

    protected ClauseFilter() {
    }

    public void select(Clause clause, DerivationSet results) {
        results.clear();
        if (clause instanceof SequenceNode) {
            for (int index=0; index<clause.length(); ++index)
                results.add(index);
            return;
        }
        else {
            int clauseSize = clause.length();
            if (clauseSize>0 && (clause instanceof ClauseBase || clause instanceof DisjunctionNode)) {
                // the negative binary literals are selected where there are any
                for (int i=0; i<clauseSize; ++i) {
                    Atom currentAtom = clause.getLiteral(i);
                    if (!currentAtom.isPositive() && currentAtom.isBinary())
                        results.add(i);
                }
                // otherwise the maximal literal is selected where it is negative
                if (results.isEmpty() && rank(clause.getLiteral(0)) >= 0 && !clause.getLiteral(0).isPositive())
                    results.add(0);
            }
        }
    }

    /**
     * Ranks an atom by its depth.
     */
    protected final int rank(Atom atom) {
        return atom.getDepth();
    }
}
