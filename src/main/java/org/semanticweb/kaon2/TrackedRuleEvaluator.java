package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Like <code>RuleRunner</code>, but it also
 * tracks the statistics.
 */
public class TrackedRuleEvaluator extends RuleRunner {

    /** The tracker for tracking the runtimes. */
    protected final RuleVisitor tracker;

    /**
     * Typical constructor.
     *
     * @param tracker the tracker for tracking the runtimes
     * @param rule the rule, which this runnable represents
     * @param root the root node of this rule runnable
     * @param binding the data source on which the binding operations are performed
     * @param output the cursor to use as output when the rule is fired
     */
    public TrackedRuleEvaluator(RuleVisitor tracker,Rule rule,Bound root,LiteralBinding binding,Cursor2 output) {
        super(rule,root,binding,output);
        this.tracker=tracker;
    }

    @Override
    public void run() throws KAON2Exception {
        tracker.ruleStarted(this);
        super.run();
        tracker.ruleFinished(this);
    }
}
