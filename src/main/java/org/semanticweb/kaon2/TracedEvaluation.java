/*
 * Wraps the inherited open, close and finish steps with visitor callbacks: opened and finished
 * fire after the base step, and closing fires before the base close.
 */
package org.semanticweb.kaon2;

public class TracedEvaluation extends Evaluation {

    protected RuleVisitor visitor;

    public TracedEvaluation(EvaluationEngine parent,RuleVisitor visitor) {
        super(parent);
        this.visitor=visitor;
    }

    @Override
    public void open() {
        super.open();
        visitor.opened(this);
    }

    @Override
    public void close() {
        visitor.closing(this);
        super.close();
    }

    @Override
    public void finish() {
        super.finish();
        visitor.finished(this);
    }

}
