package org.semanticweb.kaon2;

public class BinaryTerm extends FunctionTerm {
    protected final Term2 left;

    protected final Term2 right;

    public BinaryTerm(final Header h,final boolean d,final int c,final Term2 l,final Term2 r) {
        super(h,d,c,Math.max(c,Math.max(l.getEnd(),r.getEnd())));
        this.left=l;
        this.right=r;
    }

    public int getKind() {
        return 2;
    }

    public int getArity() {
        return 2;
    }

    public Term2 copyWith(final int c) {
        switch (c) {
            case 0:
                return left;

            case 1:
                return right;
        }
        throw new ArrayIndexOutOfBoundsException(c);
    }

    public boolean isCompatible(final Term2 t) {
        if (this==t) {
            return true;
        }
        if (t instanceof BinaryTerm) {
            final BinaryTerm r=(BinaryTerm)t;
            return header==r.header&&(positive||(left.isCompatible(r.left)&&right.isCompatible(r.right)));
        }
        return false;
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
