package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class VisitingRuleCursor extends RuleCursorBase {
    protected final RuleVisitor visitor;

    public VisitingRuleCursor(RuleVisitor visitor,EquivalenceClasses equivalenceClasses,Cursor2 cursor,boolean ordered) throws KAON2Exception {
        super(equivalenceClasses,cursor,ordered);
        this.visitor=visitor;
    }

    @Override
    public void finish() throws KAON2Exception {
        visitor.visitCursorNext(this);
        super.finish();
    }

    @Override
    public void reset() throws KAON2Exception {
        super.reset();
        visitor.visitCursorOpen(this);
    }

    @Override
    public void advance() throws KAON2Exception {
        super.advance();
        visitor.visitCursorClose(this);
    }
}
