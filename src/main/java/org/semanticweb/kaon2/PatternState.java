package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * The state of a bound pattern while the rules are adorned: its status and the rule it was reached through.
 */
public class PatternState {
    public PatternStatus status;
    public Rule rule;

    /**
     * Neither field is final, so a state may be updated in place.
     */
    public PatternState(PatternStatus status,Rule rule) {
        this.status=status;
        this.rule=rule;
    }
}
