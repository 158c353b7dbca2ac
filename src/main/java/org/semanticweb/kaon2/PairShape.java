/*
 * Declares a Clause subtype whose literals at positions 0 and 1 are read as first and second atom.
 * It counts as compatible only with other PairShape clauses that the superclass also accepts.
 */
package org.semanticweb.kaon2;

public class PairShape extends Clause {
    
    public PairShape(Clause[] clauses, int j, int k, Atom[] atoms, int offset, int count, boolean flag) {
        super(clauses, j, k, atoms, offset, count, flag);
    }
    
    @Override
    public boolean isCompatibleWith(Clause c) {
        return (c instanceof PairShape) && super.isCompatibleWith(c);
    }
    
    public final Atom getFirst() {
        return getLiteral(0);
    }
    
    public final Atom getSecond() {
        return getLiteral(1);
    }
}
