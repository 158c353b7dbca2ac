package org.semanticweb.kaon2;

public final class NaryCompoundTerm extends Clause {
    protected final int arity;
    protected final Term3 left;
    protected final VariableTerm leftTerm;
    protected final Term3 right;
    protected final VariableTerm rightTerm;
    protected final int[] indices;

    public NaryCompoundTerm(Clause[] table, int offset, int size, Atom[] lits, int litOffset, int litSize, int arity, Term3 left, VariableTerm leftTerm, Term3 right, VariableTerm rightTerm, int[] indices, boolean cache) {
        super(table, offset, size, lits, litOffset, litSize, cache);
        this.arity = arity;
        this.left = left;
        this.leftTerm = leftTerm;
        this.right = right;
        this.rightTerm = rightTerm;
        this.indices = indices;
    }

    public int getArity() {
        return arity;
    }

    public Term3 getLeft() {
        return left;
    }

    public VariableTerm getLeftTerm() {
        return leftTerm;
    }

    public Term3 getRight() {
        return right;
    }

    public VariableTerm getRightTerm() {
        return rightTerm;
    }

    public int[] getIndices() {
        return indices;
    }

    @Override
    public boolean isCompatibleWith(Clause clause) {
        return (clause instanceof Clause2) && super.isCompatibleWith(clause);
    }

    @Override
    public MatchResult compareWith(TermFactory termFactory, int offset1, Clause table, int offset2, Chain chain) {
        if (offset1==0 || offset2==0) {
            if (table instanceof NaryCompoundTerm) {
                NaryCompoundTerm ncompterm=(NaryCompoundTerm) table;
                if (arity == ncompterm.arity) {
                    if (indices.length == ncompterm.indices.length) {
                        for (int i = indices.length-1; i>=0; --i)
                            if (indices[i] != ncompterm.indices[i])
                                return MatchResult.DIFFERENT;
                        
                        MatchResult res = MatchResult.SAME;
                        MatchResult m2=left.compareWith(termFactory,0,ncompterm.left,0,Chain.DEFAULT);
                        if (m2==MatchResult.SIMILAR) {
                            res = MatchResult.SIMILAR;
                        } else if (m2!=MatchResult.SAME) return MatchResult.DIFFERENT;
                        m2=right.compareWith(termFactory,0,ncompterm.right,0,Chain.DEFAULT);
                        if (m2==MatchResult.SIMILAR)
                            res = MatchResult.SIMILAR;
                        else if (m2!=MatchResult.SAME) return MatchResult.DIFFERENT;
                        
                        return res;
                    } else
                        return MatchResult.DIFFERENT;
                } else
                    return MatchResult.DIFFERENT;
            } else
                return MatchResult.NOT_COMPARABLE;
        } else
            return MatchResult.NOT_COMPARABLE;
    }
}
