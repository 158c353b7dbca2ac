package org.semanticweb.kaon2;

public interface Event {
    void visit(Node visited);

    void visit(ResultIterator visited);

    void visit(Expression visited);

    void visit(RuleCursorBase visited);

    void visit(Rule2 visited);

    void visit(RuleSetEvaluator visited);

    void visit(RuleEvaluator3 visited);

    void visit(RuleAxiom visited);

    void visit(RuleEvaluator visited);

    void visit(RuleBodyEvaluator visited);

    void visit(RuleRunner visited);

    void visit(PredicateCursor visited);
}
