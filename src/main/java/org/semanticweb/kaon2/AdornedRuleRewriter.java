/*
 * Rewrites a rule set for a query predicate whose arguments are marked bound or free, producing
 * rules over adorned predicates whose names record which arguments are bound. rewrite seeds a
 * worklist with the starting (predicate, bound mask) pattern. rewriteInto then compiles every rule
 * able to derive a waiting pattern, and expandRule turns each compiled rule into rules deriving
 * the adorned literals of its body literals plus a guarded copy of the rule, queueing each pattern
 * it reaches. All results go into a fresh RuleIndex, and collectRules keeps only the rules that no
 * earlier rule in the same list subsumes.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

public class AdornedRuleRewriter {
	protected final OntologyIndex context;
	protected final RuleCompiler ruleBuilder;
	protected final Predicate predicate;
	/**
	 * Position i is true when argument i of the predicate is bound; adornedPredicate is derived
	 * from it once, in the constructor.
	 */
	protected final boolean[] adornment;
	protected final Predicate adornedPredicate;

	public AdornedRuleRewriter(OntologyIndex context, RuleCompiler ruleBuilder, Predicate predicate, boolean[] adornment) {
		this.context = context;
		this.ruleBuilder = ruleBuilder;
		this.predicate = predicate;
		this.adornment = adornment;
		this.adornedPredicate = adornPredicate(this.predicate, this.adornment);
	}

	public Predicate getPredicate() {
		return this.predicate;
	}

	public boolean[] getAdornment() {
		return this.adornment;
	}

	public Predicate getAdornedPredicate() {
		return this.adornedPredicate;
	}

	public Collection<Rule> rewrite(InterruptFlag interruptFlag, Collection<Rule> rules) throws KAON2Exception, InterruptedException {
		RuleIndex index = new RuleIndex();
		BoundPattern startPattern = new BoundPattern(this.predicate, this.adornment);
		rewriteInto(interruptFlag, rules, startPattern, index);
		collectRules(index);
		return index.allRules;
	}

	protected void rewriteInto(InterruptFlag interruptFlag, Collection<Rule> rules, BoundPattern start, RuleIndex index) throws KAON2Exception, InterruptedException {
		/* Patterns that have already been expanded, with their state. */
		Map<BoundPattern, PatternState> addState = new HashMap<BoundPattern, PatternState>();
		/* Patterns waiting to be expanded. */
		Map<BoundPattern, PatternState> unexpandedEntries = new HashMap<BoundPattern, PatternState>();
		/* Waiting patterns with a bound count of zero; these are expanded first. */
		Set<BoundPattern> immediateEntries = new HashSet<BoundPattern>();
		// The start pattern enters as CLEAR, so every rule with its predicate in a head is
		// expanded for it; unlike later patterns it is not put in immediateEntries even when
		// nothing is bound.
		unexpandedEntries.put(start, new PatternState(PatternStatus.CLEAR, null));
		// New nodes are pushed on the front, so a chain lists a predicate's rules in reverse input
		// order, and a rule with the same predicate in two head literals appears twice.
		Map<Predicate, RuleChainNode> unadornedIndex = new HashMap<Predicate, RuleChainNode>();
		for (Rule rule : rules) {
			interruptFlag.checkInterrupted();
			// Several head literals are accepted only in a disjunctive head; a longer conjunctive
			// head is rejected before any expansion starts.
			if (rule.isHeadConjunctive() && rule.getHeadLength() > 1)
				throw new KAON2Exception(messages[0]);
			for (int headIndex = 0; headIndex < rule.getHeadLength(); ++headIndex) {
				Predicate pred = rule.getHeadLiteral(headIndex).getPredicate();
				RuleChainNode chain = unadornedIndex.get(pred);
				unadornedIndex.put(pred, new RuleChainNode(rule, headIndex, chain));
			}
		}
		// Rules with an empty head are in no chain, so no pattern would select them; they are
		// expanded once here with head index -1 and no bound mask.
		for (Rule rule : rules) {
			interruptFlag.checkInterrupted();
			if (rule.getHeadLength() == 0) {
				CompiledRule compiledRule = this.ruleBuilder.compileRule(this.context, rule, -1, null);
				expandRule(compiledRule, unadornedIndex.keySet(), addState, unexpandedEntries, immediateEntries, index);
			}
		}
		while (!unexpandedEntries.isEmpty()) {
			interruptFlag.checkInterrupted();
			BoundPattern lookup;
			if (!immediateEntries.isEmpty()) {
				// Immediate entries are expanded first.
				Iterator<BoundPattern> entryIterator = immediateEntries.iterator();
				lookup = entryIterator.next();
				entryIterator.remove();
			} else {
				// Pick out an ordinary entry and expand it.
				Iterator<BoundPattern> entryIterator = unexpandedEntries.keySet().iterator();
				lookup = entryIterator.next();
			}
			// Both branches remove the chosen pattern from the waiting map here, which also yields
			// its state; updateState then moves that state into addState, or for DOUBLE resets the
			// stored state to CLEAR so later hits on the pattern add nothing.
			PatternState lookupState = unexpandedEntries.remove(lookup);
			updateState(lookup, lookupState, addState, unexpandedEntries);
			if (lookupState.status != PatternStatus.DOUBLE) {
				// Expand the pattern against every rule with a head literal of
				// its predicate, skipping the rule recorded with the pattern.
				RuleChainNode chain = unadornedIndex.get(lookup.predicate);
				for (; chain != null; chain = chain.next) {
					if (lookupState.status == PatternStatus.SINGLE && lookupState.rule == chain.rule)
						continue;
					CompiledRule compiled = this.ruleBuilder.compileRule(this.context, chain.rule, chain.index, lookup.boundMask);
					expandRule(compiled, unadornedIndex.keySet(), addState, unexpandedEntries, immediateEntries, index);
				}
			} else {
				// The pattern was reached twice: expand only the matching head
				// literals of the rule recorded with it.
				Rule rule = lookupState.rule;
				for (int headIndex = 0; headIndex < rule.getHeadLength(); ++headIndex) {
					if (rule.getHeadLiteral(headIndex).getPredicate().equals(lookup.predicate)) {
						CompiledRule compiled = this.ruleBuilder.compileRule(this.context, lookupState.rule, headIndex, lookup.boundMask);
						expandRule(compiled, unadornedIndex.keySet(), addState, unexpandedEntries, immediateEntries, index);
					}
				}
			}
		}
	}

	/**
	 * Positive body literals are followed only when their predicate heads some input rule, and are
	 * recorded with doubleHead false; every negative literal is followed and recorded with
	 * doubleHead true, carrying rule.source so that rule is skipped on the pattern's first
	 * expansion. The guarded copy of the whole rule is added unindexed.
	 */
	protected void expandRule(CompiledRule rule, Set<Predicate> predicates, Map<BoundPattern, PatternState> addState, Map<BoundPattern, PatternState> unexpandedEntries, Set<BoundPattern> immediateEntries, RuleIndex index) {
		for (int literalIndex = 0; literalIndex < rule.positive.length; ++literalIndex) {
			BindingPlan positiveLiteral = rule.positive[literalIndex];
			if (predicates.contains(positiveLiteral.literal.getPredicate())) {
				Rule rewritten = buildRule(rule, positiveLiteral);
				if (rewritten != null && !rewritten.isTautology())
					index.addIndexed(rewritten);
				recordEntry(new BoundPattern(positiveLiteral.literal.getPredicate(), positiveLiteral.adornment), rule.source, addState, unexpandedEntries, immediateEntries, false);
			}
		}
		for (int literalIndex = 0; literalIndex < rule.negative.length; ++literalIndex) {
			BindingPlan negativeLiteral = rule.negative[literalIndex];
			Rule rewritten = buildRule(rule, negativeLiteral);
			if (rewritten != null && !rewritten.isTautology())
				index.addIndexed(rewritten);
			recordEntry(new BoundPattern(negativeLiteral.literal.getPredicate(), negativeLiteral.adornment), rule.source, addState, unexpandedEntries, immediateEntries, true);
		}
		index.addUnindexed(buildHeadRule(rule));
	}

	/**
	 * A DOUBLE state is only queued for a pattern already expanded as SINGLE, so addState holds
	 * its entry; that entry is reset in place and the DOUBLE state itself is never stored.
	 */
	protected void updateState(BoundPattern head, PatternState state, Map<BoundPattern, PatternState> addState, Map<BoundPattern, PatternState> unexpandedEntries) {
		// A pattern reached twice clears its already recorded state.
		if (state.status == PatternStatus.DOUBLE) {
			PatternState rhs = addState.get(head);
			rhs.rule = null;
			rhs.status = PatternStatus.CLEAR;
			return;
		}
		addState.put(head, state);
	}

	/**
	 * Example: a negative literal of rule r first reaches pattern q with mask {true,false}, so q
	 * waits as SINGLE(r); if any literal reaches q again before it is expanded it becomes CLEAR
	 * and r is no longer skipped, and if q is reached only after its SINGLE expansion a DOUBLE(r)
	 * entry is queued so r's own q head literals are compiled too.
	 */
	protected void recordEntry(BoundPattern head, Rule oldRule, Map<BoundPattern, PatternState> addState, Map<BoundPattern, PatternState> unexpandedEntries, Set<BoundPattern> immediateEntries, boolean doubleHead) {
		PatternState entry = addState.get(head);
		if (entry == null) {
			entry = unexpandedEntries.get(head);
			if (entry == null) {
				if (doubleHead)
					unexpandedEntries.put(head, new PatternState(PatternStatus.SINGLE, oldRule));
				else
					unexpandedEntries.put(head, new PatternState(PatternStatus.CLEAR, null));
				if (head.boundCount() == 0)
					immediateEntries.add(head);
				return;
			}
			// An already waiting pattern loses its recorded rule.
			entry.rule = null;
			entry.status = PatternStatus.CLEAR;
			return;
		}
		// An expanded CLEAR pattern already covered every rule and needs nothing more; only a
		// SINGLE one, whose recorded rule was skipped, is queued again.
		if (entry.status == PatternStatus.SINGLE) {
			unexpandedEntries.put(head, new PatternState(PatternStatus.DOUBLE, entry.rule));
			if (head.boundCount() == 0)
				immediateEntries.add(head);
		}
	}

	/**
	 * Returns null, so nothing is indexed, for a rule X=Y :- Y=X, or when atom has no bound
	 * argument and its adorned literal would have arity 0. Otherwise the new rule derives atom's
	 * adorned literal from the compiled rule's adorned head, if that has bound arguments, and the
	 * positive literals that atom.bodyIndices selects; the LinkedHashSet keeps their order and
	 * drops repeats.
	 */
	protected Rule buildRule(CompiledRule rule, BindingPlan atom) {
		if (isSymmetricRule(rule.source))
			return null;
		Literal adornedHead = adornLiteral(atom.literal, atom.adornment);
		Rule newRule = null;
		if (adornedHead.getArity() > 0) {
			int[] indices = atom.bodyIndices;
			Set<Literal> body = new LinkedHashSet<Literal>();
			if (rule.head != null) {
				Literal bodyLiteral = adornLiteral(rule.head.literal, rule.head.adornment);
				if (bodyLiteral.getArity() > 0)
					body.add(bodyLiteral);
			}
			for (int i = 0; i < indices.length; ++i) {
				Literal literal = rule.positive[indices[i]].literal;
				body.add(literal);
			}
			Literal[] positiveLiterals = new Literal[body.size()];
			body.toArray(positiveLiterals);
			newRule = KAON2Manager.factory().rule(adornedHead, positiveLiterals);
		}
		return newRule;
	}

	/**
	 * The head holds the original head literal, if any, followed by every negative literal. The
	 * body holds the adorned literal of each of these that has at least one bound argument,
	 * followed by all positive literals. Example: head p(X,Y) with adornment {true,false} puts p's
	 * adorned predicate with suffix bf and the single argument X into the body.
	 */
	protected Rule buildHeadRule(CompiledRule rule) {
		int offset = rule.head != null ? 1 : 0;
		Literal[] head = new Literal[rule.negative.length + offset];
		Set<Literal> body = new LinkedHashSet<Literal>();
		if (rule.head != null) {
			head[0] = rule.head.literal;
			Literal bodyLiteral = adornLiteral(rule.head.literal, rule.head.adornment);
			if (bodyLiteral.getArity() > 0)
				body.add(bodyLiteral);
		}
		for (int i = 0; i < rule.negative.length; ++i) {
			BindingPlan entry = rule.negative[i];
			head[i + offset] = entry.literal;
			Literal bodyLiteral = adornLiteral(entry.literal, entry.adornment);
			if (bodyLiteral.getArity() > 0)
				body.add(bodyLiteral);
		}
		for (int i = 0; i < rule.positive.length; ++i) {
			Literal bodyLiteral = rule.positive[i].literal;
			body.add(bodyLiteral);
		}
		Literal[] bodyLiterals = new Literal[body.size()];
		body.toArray(bodyLiterals);
		Rule resultRule = KAON2Manager.factory().rule(head, false, bodyLiterals);
		if (KAON2Exception.flag) toggleCount++;
		return resultRule;
	}

	/**
	 * Each per-predicate list and then the unindexed list is filtered on its own, so a rule is
	 * only dropped for one in the same list; the index's lists are shortened in place.
	 */
	protected void collectRules(RuleIndex index) {
		for (List<Rule> indexRules : index.rulesByPredicate.values()) {
			addNonSubsumed(index, indexRules);
		}
		addNonSubsumed(index, index.unindexedRules);
	}

	protected void addNonSubsumed(RuleIndex index, List<Rule> rules) {
		// After sorting, a rule is kept unless a rule kept before it subsumes it. Removed rules
		// leave the list, so isSubsumed compares only against kept rules: with A kept and B
		// subsumed by A, B is removed and C, now at B's index, is checked against A.
		Collections.sort(rules, RuleSizeComparator.BY_SIZE);
		for (int i = 0; i < rules.size(); ) {
			Rule checkedRule = rules.get(i);
			if (isSubsumed(checkedRule, rules, i))
				rules.remove(i);
			else {
				index.allRules.add(checkedRule);
				++i;
			}
		}
	}

	protected boolean isSubsumed(Rule checkedRule, List<Rule> rules, int startIndex) {
		for (int i = 0; i < startIndex; ++i) {
			Rule subsumingRule = rules.get(i);
			// Any subsumption result other than NO_SUBSUMPTION drops the checked rule.
			if (subsumingRule.subsumes(checkedRule).m_subsumptionType != Rule.SubsumptionType.NO_SUBSUMPTION)
				return true;
		}
		return false;
	}

	/**
	 * The name is messages[1], then the predicate's text, then one letter per argument, b for
	 * bound and f for free, and the arity is the bound count; {true,false,true} gives suffix bfb
	 * and arity 2. Equality with exactly one of adornment[0] and adornment[1] true gets the
	 * messages[2] suffix and arity 1 instead, so both one-bound adornments of equality share one
	 * predicate.
	 */
	protected static Predicate adornPredicate(Predicate unadornedPredicate, boolean[] adornment) {
		StringBuffer name = new StringBuffer(messages[1]);
		name.append(unadornedPredicate.toString());
		name.append("");
		int boundCount = 0;
		if (PredicateRegistry.EQUALITY.equals(unadornedPredicate) && (adornment[0] && !adornment[1] || adornment[1] && !adornment[0])) {
			name.append(messages[2]);
			boundCount = 1;
		} else
			for (int i = 0; i < adornment.length; ++i)
				if (adornment[i]) {
					++boundCount;
					name.append('b');
				} else
					name.append('f');
		return KAON2Manager.factory().predicateSymbol(name.toString(), boundCount);
	}

	/**
	 * The adorned literal is positive and keeps only the bound arguments in their order: p(X,Y,Z)
	 * with {true,false,true} gives arguments X and Z. For equality with one bound argument, that
	 * single term fills the arity-1 slot.
	 */
	protected static Literal adornLiteral(Literal unadornedLiteral, boolean[] adornment) {
		Predicate pred = adornPredicate(unadornedLiteral.getPredicate(), adornment);
		Term[] args = new Term[pred.getArity()];
		int position = 0;
		for (int i = 0; i < adornment.length; ++i) {
			if (adornment[i])
				args[position++] = unadornedLiteral.getArgument(i);
		}
		return KAON2Manager.factory().literal(true, pred, args);
	}

	/**
	 * True only for a rule X=Y :- Y=X with one positive equality literal on each side and
	 * variables as both head arguments.
	 */
	public static boolean isSymmetricRule(Rule rule) {
		if (rule.getHeadLength() == 1 && rule.getBodyLength() == 1) {
			Literal headLiteral = rule.getHeadLiteral(0);
			Literal bodyLiteral = rule.getBodyLiteral(0);
			if (headLiteral.isPositive() && bodyLiteral.isPositive()
					&& PredicateRegistry.EQUALITY.equals(headLiteral.getPredicate())
					&& PredicateRegistry.EQUALITY.equals(bodyLiteral.getPredicate())
					&& headLiteral.isArgumentBoundToVariable(0)
					&& headLiteral.isArgumentBoundToVariable(1))
				return headLiteral.getArgument(0).equals(bodyLiteral.getArgument(1))
						&& headLiteral.getArgument(1).equals(bodyLiteral.getArgument(0));
		}
		return false;
	}

	public static int toggleCount = 0;
	public static int toggle;
    /**
     * Used as the exception text for long conjunctive heads (index 0), the adorned-name prefix
     * (index 1) and the one-bound equality suffix (index 2); the static block below fills them
     * once.
     */
    private static String[] messages = new String[3];
    static {
        char[] chars = "".toCharArray();
        int key;
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 114;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        messages[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 114;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        messages[1] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    key = 99;
                    break;
                case 1:
                    key = 67;
                    break;
                case 2:
                    key = 44;
                    break;
                case 3:
                    key = 1;
                    break;
                default:
                    key = 114;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        messages[2] = new String(chars).intern();
    }

}
