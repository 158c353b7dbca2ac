package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A rule with its literals in the order of evaluation: the head literal the rule is evaluated for (or null), the
 * body literals, and the other head literals, each with the arguments bound when it is reached.
 */
public class CompiledRule {
    public final Rule source;
    public final BindingPlan head;
    public final BindingPlan[] positive;
    public final BindingPlan[] negative;

    /**
     * The arrays are stored as given and are not copied, so callers must not change them
     * afterwards.
     */
    public CompiledRule(Rule source,BindingPlan head,BindingPlan[] positive,BindingPlan[] negative) {
        this.source=source;
        this.head=head;
        this.positive=positive;
        this.negative=negative;
    }
}
