package org.semanticweb.kaon2;

import java.util.Set;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A set of predicates that depend on each other, with the rules that derive them.
 */
public class RuleComponent {
    protected final Set<Predicate> predicates;
    protected final Set<Rule> rules;
    protected final boolean recursive;

    /**
     * The sets are kept as given, so later changes by the caller show through the getters.
     */
    public RuleComponent(Set<Predicate> predicates,Set<Rule> rules,boolean recursive) {
        this.predicates=predicates;
        this.rules=rules;
        this.recursive=recursive;
    }

    public Set<Predicate> getPredicates() {
        return predicates;
    }

    public Set<Rule> getRules() {
        return rules;
    }

    /**
     * @return <code>true</code> if the rules must be applied until nothing new is derived
     */
    public boolean isRecursive() {
        return recursive;
    }
}
