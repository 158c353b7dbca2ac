/*
 * Advances the iterator's source row by row until a row passes the iterator's match test, leaving
 * the source on that row; if the source runs out first, the iterator is marked open instead.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class MatchingCursor implements Executable {
    final TupleIterator2 tupleIterator;

    protected MatchingCursor(TupleIterator2 tupleIterator) {
        this.tupleIterator=tupleIterator;
    }

    public void execute() throws KAON2Exception {
        while (!tupleIterator.source.isAfterLast()) {
            if (tupleIterator.matches(tupleIterator.source.getRow())) return;
            tupleIterator.source.next();
            if (AbstractPredicateNode.loopState!=0) break;
        }
        tupleIterator.open=true;
    }
}
