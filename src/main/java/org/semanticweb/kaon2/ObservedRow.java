package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A predicate table cursor that reports its steps to a rule visitor.
 */
public class ObservedRow extends TupleIterator2 {

    protected final RuleVisitor visitor;
    
    final PredicateRule owner;

    /**
     * Create a new observed cursor.
     *
     * @param source the predicate table storing the matching tuples.
     * @param visitor the visitor notified of the cursor's steps.
     * @param flags the flags indicating which terms from the predicate
     *     are to be returned.
     * @param indexes the indexes of the predicate to use for tuple lookup.
     * @throws KAON2Exception in the case of an error.
     */
    public ObservedRow(PredicateRule source,RuleVisitor visitor,boolean[] flags,int[][] indexes) throws KAON2Exception {
        super(source,flags,indexes);
        owner=source;
        this.visitor=visitor;
    }

    @Override
    public void open() throws KAON2Exception {
        super.open();
        visitor.visitCursorOpen(this);
    }

    @Override
    public void close() throws KAON2Exception {
        visitor.visitCursorClose(this);
        super.close();
    }

    @Override
    public void next() throws KAON2Exception {
        super.next();
        visitor.visitCursorNext(this);
    }
}
