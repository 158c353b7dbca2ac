/*
 * ClauseBase subtype whose compatibility check also requires the other clause to be a
 * SequenceNode; ClauseWriter and ResultBuilder give it separate handling.
 */
package org.semanticweb.kaon2;

public class SequenceNode extends ClauseBase {
    public SequenceNode(Clause[] clauses, int startAtom, int endAtom, Atom[] atoms, int sstartLiteral, int eendLiteral, boolean ordered) {
        super(clauses, startAtom, endAtom, atoms, sstartLiteral, eendLiteral, ordered);
    }
    @Override
    public boolean isCompatibleWith(Clause clause) {
        return ((clause instanceof SequenceNode) && super.isCompatibleWith(clause));
    }
}
