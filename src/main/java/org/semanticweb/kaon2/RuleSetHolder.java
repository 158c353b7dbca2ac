/*
 * Holds a rule set together with an includeAll flag, both fixed at construction and returned
 * unchanged by the getters.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Rule;

public class RuleSetHolder implements Serializable {
    private static final long serialVersionUID = 1251192362823800294L;

    protected final Set<Rule> rules;
    protected final boolean includeAll;

    public RuleSetHolder(Set<Rule> rules, boolean includeAll){
        // The set is kept as passed, without a copy, so later changes made by the caller show
        // through getRules.
        this.rules = rules;
        this.includeAll = includeAll;
    }

    public Set<Rule> getRules(){
        return rules;
    }

    public boolean isIncludeAll() {
        return includeAll;
    }
}
