/*
 * Represents a two-argument function term with a left and a right subterm. Its end position is the
 * largest of its start and both subterms' ends, and it is compatible only with another binary term
 * of the same header.
 */
package org.semanticweb.kaon2;

public class BinaryTerm extends FunctionTerm {
    protected final Term2 left;

    protected final Term2 right;

    public BinaryTerm(final Header header,final boolean positive,final int start,final Term2 left,final Term2 right) {
        // The end is the maximum of start and both child ends; for example, start 3, left end 7
        // and right end 5 give an end of 7.
        super(header,positive,start,Math.max(start,Math.max(left.getEnd(),right.getEnd())));
        this.left=left;
        this.right=right;
    }

    public int getKind() {
        return 2;
    }

    public int getArity() {
        return 2;
    }

    /**
     * Index 0 yields left and 1 yields right; any other index throws.
     */
    public Term2 copyWith(final int index) {
        switch (index) {
            case 0:
                return left;

            case 1:
                return right;
        }
        throw new ArrayIndexOutOfBoundsException(index);
    }

    public boolean isCompatible(final Term2 t) {
        if (this==t) {
            return true;
        }
        if (t instanceof BinaryTerm) {
            final BinaryTerm other=(BinaryTerm)t;
            // Headers must be the same object. A positive term then matches on header alone, while
            // a negative one also needs each child compatible with its counterpart.
            return header==other.header&&(positive||(left.isCompatible(other.left)&&right.isCompatible(other.right)));
        }
        return false;
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
