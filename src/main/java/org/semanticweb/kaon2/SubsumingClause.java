package org.semanticweb.kaon2;

/**
 * A clause that subsumes only clauses of the same kind.
 */
public class SubsumingClause extends Clause {

    public SubsumingClause(Clause[] parents,int positiveAtomStart,int positiveAtomEnd,Atom[] literals,int atomStart,int atomEnd,boolean theorem) {
        super(parents,positiveAtomStart,positiveAtomEnd,literals,atomStart,atomEnd,theorem);
    }

    @Override
    public boolean isCompatibleWith(Clause that) {
        return (that instanceof SubsumingClause) && super.isCompatibleWith(that); 
    }
    
}
