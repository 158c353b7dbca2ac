/*
 * A Clause that also carries an arity, an index array and two ClauseRuleState sides with their
 * variable terms. matchFrom compares it only with another NaryCompoundTerm, and only when at least
 * one offset is zero. Arity and indices must agree exactly, then both sides are matched from
 * offset zero and their results are combined, so the whole match is only as loose as its loosest
 * side.
 */
package org.semanticweb.kaon2;

public final class NaryCompoundTerm extends Clause {
    protected final int arity;
    protected final ClauseRuleState left;
    protected final VariableTerm leftTerm;
    protected final ClauseRuleState right;
    protected final VariableTerm rightTerm;
    protected final int[] indices;

    public NaryCompoundTerm(Clause[] table, int offset, int size, Atom[] lits, int litOffset, int litSize, int arity, ClauseRuleState left, VariableTerm leftTerm, ClauseRuleState right, VariableTerm rightTerm, int[] indices, boolean cache) {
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

    public ClauseRuleState getLeft() {
        return left;
    }

    public VariableTerm getLeftTerm() {
        return leftTerm;
    }

    public ClauseRuleState getRight() {
        return right;
    }

    public VariableTerm getRightTerm() {
        return rightTerm;
    }

    /**
     * Returns the stored array itself, so any change a caller makes to it shows in later matches.
     */
    public int[] getIndices() {
        return indices;
    }

    @Override
    public boolean isCompatibleWith(Clause clause) {
        // Compatibility also requires the other clause to be a Clause2, on top of the inherited
        // check.
        return (clause instanceof Clause2) && super.isCompatibleWith(clause);
    }

    @Override
    public MatchResult matchFrom(TermFactory termFactory, int offset1, Clause table, int offset2, Chain chain) {
        // If both offsets are non-zero, or the other clause is not an NaryCompoundTerm, the result
        // is INCOMPATIBLE rather than NO_MATCH.
        if (offset1==0 || offset2==0) {
            if (table instanceof NaryCompoundTerm) {
                NaryCompoundTerm ncompterm=(NaryCompoundTerm) table;
                if (arity == ncompterm.arity) {
                    if (indices.length == ncompterm.indices.length) {
                        for (int i = indices.length-1; i>=0; --i)
                            if (indices[i] != ncompterm.indices[i])
                                return MatchResult.NO_MATCH;
                        
                        // Combines the sides: EXACT with EXACT stays EXACT, a STRICT side makes
                        // the result STRICT, and any other side result returns NO_MATCH at once,
                        // so right is not tried when left fails.
                        MatchResult res = MatchResult.EXACT_MATCH;
                        MatchResult m2=left.matchFrom(termFactory,0,ncompterm.left,0,Chain.DEFAULT);
                        if (m2==MatchResult.STRICT_MATCH) {
                            res = MatchResult.STRICT_MATCH;
                        } else if (m2!=MatchResult.EXACT_MATCH) return MatchResult.NO_MATCH;
                        m2=right.matchFrom(termFactory,0,ncompterm.right,0,Chain.DEFAULT);
                        if (m2==MatchResult.STRICT_MATCH)
                            res = MatchResult.STRICT_MATCH;
                        else if (m2!=MatchResult.EXACT_MATCH) return MatchResult.NO_MATCH;
                        
                        return res;
                    } else
                        return MatchResult.NO_MATCH;
                } else
                    return MatchResult.NO_MATCH;
            } else
                return MatchResult.INCOMPATIBLE;
        } else
            return MatchResult.INCOMPATIBLE;
    }
}
