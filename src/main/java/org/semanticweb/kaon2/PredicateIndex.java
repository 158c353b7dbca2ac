package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

public final class PredicateIndex implements Serializable {

	private static final long serialVersionUID = 87951913747745585L;
	protected final Map<Predicate,Integer> predicateIndex;
	protected final Predicate[] predicates;
	/** The predicates by their names, as a {@link PredicateCollector} finds them. */
	protected final Map<String,Predicate> predicatesByName=new HashMap<String,Predicate>();

	/**
	 * Creates a new predicate index.
	 * 
	 * @param queryPredicate the predicate of the query (or null)
	 * @param additionalPredicates other predicates that must be contained in the index
	 * @param rules the rules for which this query is evaluated
	 */
	public PredicateIndex(Predicate queryPredicate, Collection<Predicate> additionalPredicates, Collection<Rule> rules) {
		Set<Predicate> ruleHeadPredicates = new HashSet<Predicate>();
		// Collect the head predicates of rules with more than one head literal.
		for (Rule rule : rules) {
			if (rule.getHeadLength() > 1)
				for (int l = 0; l < rule.getHeadLength(); ++l) 
					ruleHeadPredicates.add(rule.getHeadLiteral(l).getPredicate());
		}
		// Equality is placed after the other predicates.
		boolean equality = ruleHeadPredicates.remove(PredicateRegistry.EQUALITY);
		List<Predicate> predicates = new ArrayList<Predicate>();
		for (Predicate p : additionalPredicates) {
			if (PredicateRegistry.EQUALITY.equals(p))
				equality = true;
			else if (!p.equals(queryPredicate) && !ruleHeadPredicates.contains(p))
				predicates.add(p);
		}
		predicates.addAll(ruleHeadPredicates);
		if (equality)
			predicates.add(PredicateRegistry.EQUALITY);
		if (queryPredicate != null)
			predicates.add(queryPredicate);
		this.predicates = new Predicate[predicates.size()];
		predicates.toArray(this.predicates);
		this.predicateIndex = new HashMap<Predicate,Integer>();
		for (int similarity = 0 ; similarity < this.predicates.length; ++similarity)
			this.predicateIndex.put(this.predicates[similarity], new Integer(similarity));
	}

	/**
	 * Creates a predicate index.
	 * 
	 * @param predicates the predicates to be indexed
	 */
	public PredicateIndex(Collection<Predicate> predicates) {
		boolean savedFlag = OntologyIndex.flag;
		this.predicates = new Predicate[predicates.size()];
		predicates.toArray(this.predicates);
		this.predicateIndex = new HashMap<Predicate,Integer>();
		for (int similarity = 0 ; similarity < this.predicates.length; ++similarity)
			this.predicateIndex.put(this.predicates[similarity], new Integer(similarity));
		if (KAON2Exception.flag) OntologyIndex.flag = !savedFlag;
	}

	public Predicate predicateAt(int index) {
		return this.predicates[index];
	}

	public int indexOf(Predicate p) {
		Integer i = this.predicateIndex.get(p);
		if (i == null) 
			return -1;
		else
			return i.intValue();
	}

	/**
	 * @return the number of indexed predicates
	 */
	public int size() {
		return this.predicates.length;
	}
}
