/*
 * Visitor over the evaluation components. A component's accept method passes itself to the
 * matching overload, as RuleAxiom.accept does, so an implementation handles each kind of component
 * separately.
 */
package org.semanticweb.kaon2;

public interface Event {
    void visit(ResultIterator visited);

    void visit(RuleCursorBase visited);

    void visit(LiteralFilter visited);

    void visit(RuleSetEvaluator visited);

    void visit(RuleEvaluator3 visited);

    void visit(RuleAxiom visited);

    void visit(EvaluationRound visited);

    void visit(RuleBodyEvaluator visited);

    void visit(RuleRunner visited);

    void visit(PredicateCursor visited);
}
