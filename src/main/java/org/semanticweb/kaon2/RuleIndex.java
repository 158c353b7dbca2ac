/*
 * Groups rules by the predicate of their first head literal, and keeps a separate list for rules
 * added unindexed.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

public class RuleIndex {
	public final Map<Predicate,List<Rule>> rulesByPredicate=new HashMap<Predicate,List<Rule>>();
	public final List<Rule> unindexedRules=new ArrayList<Rule>();
	public final List<Rule> allRules=new ArrayList<Rule>();
	
	public List<Rule> getRulesFor(Predicate predicate) {
		// An unseen predicate gets a new empty list that is stored in the map, so callers may add
		// to the returned list directly.
		List<Rule> rules=rulesByPredicate.get(predicate);
		if (rules==null) {
			rules=new ArrayList<Rule>();
			rulesByPredicate.put(predicate,rules);
		}
		return rules;
	}
	
	public void addIndexed(Rule rule) {
		getRulesFor(rule.getHeadLiteral(0).getPredicate()).add(rule);
	}
	
	public void addUnindexed(Rule rule) {
		unindexedRules.add(rule);
	}
}
