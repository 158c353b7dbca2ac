package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The cursor of a built-in filter that reports its opening, moves and closing to a rule visitor.
 */
public class TracedAtomEnumerator extends AtomEnumerator {
    protected final RuleVisitor visitor;

    public TracedAtomEnumerator(PredicateAtom owner,RuleVisitor visitor,boolean[] bound) {
        super(owner,bound);
        this.visitor=visitor;
    }

    @Override
    public void open() throws KAON2Exception {
        super.open();
        visitor.visitCursorOpen(this);
    }

    @Override
    public void next() {
        super.next();
        visitor.visitCursorNext(this);
    }

    @Override
    public void close() {
        visitor.visitCursorClose(this);
        super.close();
    }
}
