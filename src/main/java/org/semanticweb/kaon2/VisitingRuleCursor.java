/*
 * Rule cursor that reports its open, next and close calls to a RuleVisitor, while RuleCursorBase
 * does the actual cursor work.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class VisitingRuleCursor extends RuleCursorBase {
    protected final RuleVisitor visitor;

    public VisitingRuleCursor(RuleVisitor visitor,EquivalenceClasses equivalenceClasses,Cursor2 cursor,boolean ordered) throws KAON2Exception {
        super(equivalenceClasses,cursor,ordered);
        this.visitor=visitor;
    }

    @Override
    public void close() throws KAON2Exception {
        // The visitor is notified before closing, so it still sees an open cursor.
        visitor.visitCursorClose(this);
        super.close();
    }

    @Override
    public void open() throws KAON2Exception {
        // Notifies only after the base call succeeds; if super.open throws, the visitor hears
        // nothing.
        super.open();
        visitor.visitCursorOpen(this);
    }

    @Override
    public void next() throws KAON2Exception {
        // As with open, the visitor sees the state after the step, and a throwing step skips the
        // notification.
        super.next();
        visitor.visitCursorNext(this);
    }
}
