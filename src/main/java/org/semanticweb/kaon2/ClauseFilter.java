package org.semanticweb.kaon2;

public class ClauseFilter implements Selector {
    public static final Selector INSTANCE = new ClauseFilter();

    protected ClauseFilter() {
    }

    public void select(Clause clause, DerivationSet results) {
        results.clear();
        if (clause instanceof SequenceNode) {
            for (int index=0; index<clause.getAtomCount(); ++index)
                results.add(index);
            return;
        }
        else {
            int clauseSize = clause.getAtomCount();
            if (clauseSize>0 && (clause instanceof ClauseBase || clause instanceof DisjunctionNode)) {
                int rank = rank(clause.getAtom(0));
                for (int i=0; i<clauseSize; ++i) {
                    Atom currentAtom = clause.getAtom(i);
                    int currentAtomRank = rank(currentAtom);
                    if (currentAtomRank < rank)
                        return;
                    if (!currentAtom.isExcluded())
                        results.add(i);
                }
            }
        }
    }

    /**
     * Ranks an atom by the order of its term, or of that term's first argument.
     */
    protected final int rank(Atom atom) {
        if (atom.usesFirstArgument())
            return atom.getTerm().getArgument(0).getOrder();
        else
            return atom.getTerm().getOrder();
    }
}
