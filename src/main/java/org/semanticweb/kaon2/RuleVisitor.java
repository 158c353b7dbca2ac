/*
 * Callback interface for observing rule evaluation. One method can replace rule nodes; the others
 * receive notifications about axioms, rules, rule start and finish, and cursor open, next and
 * close events.
 */
package org.semanticweb.kaon2;

public interface RuleVisitor {
    public RuleNode transform(RuleNode node);

    public void visitSubsumption(RuleEvaluator3 node);
    public void visitEquivalence(RuleEvaluator3 node);
    public void visitDisjointness(RuleEvaluator3 node);
    public void visitObjectAxiom(Listener node);
    public void visitDataAxiom(Listener node);

    public void visitRule(RuleAxiom node);

    public void ruleStarted(Listener node);
    public void ruleFinished(Listener node);

    /**
     * VisitingRuleCursor fires these three around its base cursor operations.
     */
    public void visitCursorOpen(Cursor2 node);
    public void visitCursorNext(Cursor2 node);
    public void visitCursorClose(Cursor2 node);
}
