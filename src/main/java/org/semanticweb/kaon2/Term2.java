/*
 * Serves as the base for terms that share a Header, which supplies symbol, depth and flag, and
 * that record a polarity and a start and end position. Structural comparison is by header
 * identity, so two terms with the same header count as equal regardless of polarity or positions.
 * isVariantOf instead compares recursively and treats any two variables as matching.
 */
package org.semanticweb.kaon2;

public abstract class Term2 {
    protected final Header header;
    protected final int startPos;
    protected final int endPos;
    protected final boolean positive;

    public Term2(Header header,boolean positive,int startPos,int endPos) {
        this.header=header;
        this.startPos=startPos;
        this.endPos=endPos;
        this.positive=positive;
    }

    public final Header getHeader() {
        return header;
    }

    public final boolean isPositive() {
        return positive;
    }

    public abstract int getKind();

    public abstract Term2 copyWith(int newMaxIndex);
    public final int getStart() {
        return startPos;
    }
    public final int getEnd() {
        return endPos;
    }

    public final Symbol getSymbol() {
        return header.symbol;
    }

    public int getArity() {
        // Arity is taken to be the kind value, so subclasses define both through getKind.
        return getKind();
    }

    public final int getDepth() {
        return header.depth;
    }

    /**
     * Returns whether this term equals the given one up to the names of variables.
     */
    public final boolean isVariantOf(Term2 other) {
        // A variable matches only another variable, whatever name either has, and a variable never
        // matches a non-variable.
        if (isVariable() || other.isVariable())
            return isVariable() && other.isVariable();
        if (getStart()!=other.getStart() || getKind()!=other.getKind())
            return false;
        // The check recurses pairwise on copyWith(i) for each i below getKind and fails at the
        // first mismatch.
        for (int i=0;i<getKind();i++)
            if (!copyWith(i).isVariantOf(other.copyWith(i)))
                return false;
        return true;
    }

    public boolean isVariable() {
        return false;
    }

    /**
     * Returns whether this term has the same structure as the given one, regardless of marking.
     */
    public final boolean isEqual(Term2 other) {
        return header==other.header;
    }

    public final boolean hasFlag() {
        return header.flag;
    }

    public final boolean hasSameHeader(Term2 other) {
        return header==other.header;
    }

    public abstract boolean isCompatible(Term2 other);
    public abstract void appendTo(StringBuffer buffer,boolean displayNegation);
    public abstract void appendTo(StringBuffer buffer,boolean displayNegation,TermFactory factory);
    public abstract String format(TermFactory factory);
}
