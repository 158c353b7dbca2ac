/*
 * Derives new clauses by matching literals of a clause against clauses indexed in the RuleIndexSet
 * taken from the engine's stop condition, then putting the right side of each matched literal in
 * place of the matched term or argument. apply sets per-call state, may run expand on a positive
 * first literal, and then runs search. expandNext takes the first unmatched position of the active
 * DerivationSet, pushes a LinkNode for it and queries the body index through ConstraintListener.
 * Once every active position has a node, collectResult applies the nodes' substitutions and has
 * the rule index build the clause, sometimes via resolveReverse.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleResolver implements Prover {
	/**
	 * Both listeners receive this resolver; expand and expandNext set the current node's count
	 * before each visit, and collectResult later passes that count to transformLiteral as the
	 * mode.
	 */
	protected final ClauseListener clauseListener = new ClauseListener(this);
	protected final ConstraintListener constraintListener = new ConstraintListener(this);

	protected final AtomSet termTracker = new AtomSet();
	/**
	 * Slot 0 holds the clause whose literals are being resolved; search and expand reset the list
	 * to a leading null, and the whole list goes to the rule index whenever a clause is built.
	 */
	protected final List<Clause> clauseStack = new ArrayList<Clause>();
	/**
	 * One LinkNode per matched literal position, in match order; a node's previous substitution is
	 * applied to the parent's literals and to the payloads of earlier nodes, and its next
	 * substitution to its own payload.
	 */
	protected final List<LinkNode> nodeStack = new ArrayList<LinkNode>();
	protected final List<LinkNode> nodePool = new ArrayList<LinkNode>();
	protected final DerivationSet scratchSet = new DerivationSet();
	/**
	 * Literals of the conclusion being built; resolveReverse may replace one of them in place.
	 */
	protected final List<Atom> newLiterals = new ArrayList<Atom>();
	/**
	 * Scratch list that createClause clears and refills for each new defining clause.
	 */
	protected final List<Atom> literals = new ArrayList<Atom>();
	protected DerivationSet activeSet;
	/**
	 * Maps a literal position of the parent to its index in nodeStack, or -1 while that position
	 * is unmatched.
	 */
	protected int[] nodeIndex = new int[20];
	protected SaturationEngine factory;
	/**
	 * Reset to FRESH_VARIABLE_BASE by each apply; every binding made by renameVariables consumes
	 * one index.
	 */
	protected int nextFreshVariable;
	/** the index of the first variable that renames a premise apart */
	protected static final int FRESH_VARIABLE_BASE = 1000;

	protected TermFactory termFactory;
	protected RuleIndexSet context;

	protected List<Clause> results;

	/**
	 * Clauses that are neither ClauseBase nor DisjunctionNode leave results untouched. The
	 * per-call fields are set first because expand, search and the listeners read them, and are
	 * nulled afterwards so no engine reference is kept between calls.
	 */
	public void apply(
		SaturationEngine factory,
		Clause child,
		DerivationSet childSet,
		List<Clause> results)
	{
		if(child instanceof ClauseBase || child instanceof DisjunctionNode) {
			this.factory = factory;
			this.termFactory = this.factory.getTermFactory();
			this.context = (RuleIndexSet) this.factory.getStopCondition();
			this.results = results;
			this.nextFreshVariable = FRESH_VARIABLE_BASE;

			// With an unrestricted set and a positive first literal, expand first looks up that
			// literal's left term in the three indices, using the child itself as the node
			// payload.
			if(childSet.isUnrestricted() && child.getLiteral(0).isPositive()) {
				expand(child);
			}

			search(child, childSet);

			this.factory = null;
			this.termFactory = null;
			this.context = null;
			this.results = null;
		}
	}

	protected void search(Clause child, DerivationSet childSet) {
		clauseStack.clear();
		clauseStack.add(null);
		nodeStack.clear();

		// An unrestricted set is swapped for emptySet, so the search walks emptySet's positions
		// instead.
		if(childSet.isUnrestricted()) {
			childSet = emptySet;
		}

		initSearch(child, childSet);
		expandNext();

		nodeStack.clear();
		clauseStack.clear();
	}

	protected void expand(Clause child) {
		clauseStack.clear();
		clauseStack.add(null);
		clauseStack.add(child);
		nodeStack.clear();

		LinkNode node = obtainNode();

		nodeStack.add(node);
		node.payload = child;

		final Term2 term = child.getLiteral(0).getLeft();
		// the literal of the child resolves with a selected literal, or rewrites the top term
		// or an argument of one; the listener unifies and completes each inference
		node.next = node.previous = Chain.EMPTY;
		// The count set before each index (-1, 0, 1) uses the same values transformLiteral takes
		// as its mode.
		node.count = -1;
		context.getLeftIndex().visitMatches(term, clauseListener);
		node.count = 0;
		context.getMiddleIndex().visitMatches(term, clauseListener);
		node.count = 1;
		context.getRightIndex().visitMatches(term, clauseListener);

		// The node returns to the pool and both stacks are emptied so search starts from a clean
		// state.
		recycleNode(node);
		nodeStack.clear();
		clauseStack.clear();
	}

	/**
	 * Handles only the first unmatched position in activeSet: it pushes a node, queries the body
	 * index for the literal's left term and then for its first and second arguments, then pops the
	 * node and returns. Only when every active position already has a node is the conclusion
	 * built.
	 */
	protected void expandNext() {
		final RuleIndexSet myContext = (RuleIndexSet) factory.getStopCondition();

		for(int i = 0, l = activeSet.size(); i < l; ++i) {
			int depth = activeSet.get(i);
			if(nodeIndex[depth] == -1) {
				int stackDepth = nodeStack.size();
				LinkNode node = obtainNode();
				nodeStack.add(node);

				nodeIndex[depth] = stackDepth;
				node.depth = depth;

				Term2 term = clauseStack.get(0).getLiteral(depth).getLeft();
				// The literal is seen through the previous substitutions of every node already on
				// the stack, applied in stack order.
				for(int j = 0; j < stackDepth; ++j) {
					term = nodeStack.get(j).previous.transformLiteral(termFactory, term);
				}

				if(term.isPositive()) {
					// A marked term was introduced by a substitution: nothing is rewritten in it.
				} else {
					node.count = -1;
					myContext.getBodyIndex().visitMatches(term, constraintListener);
				}

				// Argument queries are made only for arguments that exist; variable arguments and
				// arguments marked positive are skipped.
				if(term.getArity() >= 1) {
					Term2 t1 = term.copyWith(0);
					if(! t1.isPositive() && ! t1.isVariable()) {
						node.count = 0;
						myContext.getBodyIndex().visitMatches(t1, constraintListener);
					}
				}
				if(term.getArity() >= 2) {
					Term2 t1 = term.copyWith(1);
					if(! t1.isPositive() && ! t1.isVariable()) {
						node.count = 1;
						myContext.getBodyIndex().visitMatches(t1, constraintListener);
					}
				}

				recycleNode(node);

				nodeStack.remove(nodeStack.size() - 1);
				// Resetting the entry after the pop frees the position for later matches against
				// the same parent.
				nodeIndex[depth] = -1;
				return;
			}
		}

		Clause result = collectResult();
		if(result != null) {
			results.add(result);
		}
	}

	/**
	 * Every parent literal passes through all node substitutions; unmatched literals are kept, and
	 * each matched one is replaced by its rewritten form plus the matched clause's other literals.
	 * Returns null when the ordering check fails or a rewritten literal is a tautology.
	 */
	protected Clause collectResult() {
		newLiterals.clear();
		termTracker.clear();

		Clause parent = clauseStack.get(0);
		int length = parent.length();
		int stackDepth = nodeStack.size();
		boolean hasDisjunction = parent instanceof DisjunctionNode;

		for(int i = 0; i < length; ++i) {
			Atom term = parent.getLiteral(i);
			for(int j = 0; j < stackDepth; ++j) {
				term = nodeStack.get(j).previous.transformLiteral(termFactory, term);
			}

			int index = nodeIndex[i];
			if(index == -1) {
				newLiterals.add(term);
				termTracker.add(term);
			} else {
				LinkNode node = nodeStack.get(index);
				Clause child = node.payload;
				if(child instanceof DisjunctionNode) {
					hasDisjunction = true;
				}
				Atom term2 = child.getLiteral(0);
				term2 = node.next.transformLiteral(termFactory, term2);
				for(int j = index + 1; j < stackDepth; ++j) {
					term2 = nodeStack.get(j).previous.transformLiteral(termFactory, term2);
				}

				// For a positive parent literal, the inference proceeds only if the matched
				// clause's first literal compares strictly below it.
				if(
					term.isPositive() &&
					ClauseComparators.LITERAL_COMPARATOR.compare(term2, term) >= 0) 
				{
					return null;
				}

				termTracker.add(term);
				termTracker.add(term2);

				// For example, with count 0, a parent left term g(s, t) and a matched right side
				// u, the new left term is g(u, t).
				term2 = transformLiteral(term2, term, node.count);
				if(term2.isTautology()) {
					return null;
				}
				if(term2.isPositive() ||
						!term2.getLeft().isEqual(term2.getRight())) {
					// a negative equation of equal terms is false and is left out
					newLiterals.add(term2);
				}

				// The matched clause's remaining literals get the same substitutions: the node's
				// own next, then the previous of each later node.
				for(int j = 1, e = child.length(); j < e; ++j) {
					term2 = child.getLiteral(j);
					term2 = node.next.transformLiteral(termFactory, term2);
					for(int k = index + 1; k < stackDepth; ++k) {
						term2 = nodeStack.get(k).previous.transformLiteral(termFactory, term2);
					}

					newLiterals.add(term2);
					termTracker.add(term2);
				}
			}
		}

		// Sorting precedes termTracker.add, whose result becomes the flag passed to each
		// constructor below; resolveReverse passes false instead.
		ClauseComparators.sort(newLiterals);
		termFactory.sort(newLiterals);
		boolean dataCompatibleConclusions = termTracker.add(newLiterals);

		// For an InclusionRule parent, resolveReverse is tried first. Otherwise the constructor
		// depends on whether a disjunction took part and on whether the first literal's first
		// argument has arity 0.
		if(parent instanceof InclusionRule) {
			Clause clause = resolveReverse(hasDisjunction);
			if(clause != null) {
				return clause;
			} else if(hasDisjunction) {
				return context.getRuleIndex().createConjunction(
						clauseStack, newLiterals, dataCompatibleConclusions);
			} else if(newLiterals.get(0).getLeft().copyWith(0).getArity() == 0) {
				return context.getRuleIndex().createLiteralGroup(
						clauseStack, newLiterals, dataCompatibleConclusions);
			} else {
				return context.getRuleIndex().createLiteralGroupOther(
						clauseStack, newLiterals, dataCompatibleConclusions);
			}
		} else {
			if(hasDisjunction) {
				return context.getRuleIndex().createConjunction(
						clauseStack, newLiterals, dataCompatibleConclusions);
			} else {
				return context.getRuleIndex().createLiteralSet(
						clauseStack, newLiterals, dataCompatibleConclusions);
			}
		}
	}

	/**
	 * Puts result's right side into original's left term at the place given by mode, keeping
	 * original's polarity and right side. With left term g(s, t) and right side u: mode -1 gives
	 * u, mode 0 gives g(u, t), mode 1 gives g(s, u), and a unary g(s) with mode 0 gives g(u). Any
	 * other mode throws IllegalArgumentException.
	 */
	protected Atom transformLiteral(Atom result, Atom original, int mode) {
		Term2 term;

		switch(mode) {
			case -1:
				// Replace the whole term.
				term = result.getRight();
				return termFactory.makeAtom(
						original.isPositive(),
						term,
						original.getRight());
			case 0:
				// Replace the first argument.
				Term2 term2 = original.getLeft();
				if(term2.getArity() == 1) {
					term = termFactory.makeTerm(false,
							term2.getStart(),
							result.getRight());
				} else {
					term = termFactory.makeTerm(false,
							term2.getStart(),
							result.getRight(),
							term2.copyWith(1));
				}
				return termFactory.makeAtom(
						original.isPositive(),
						term,
						original.getRight());

			case 1:
				// Replace the second argument.
				term2 = original.getLeft();
				term = termFactory.makeTerm(false,
						term2.getStart(),
						term2.copyWith(0),
						result.getRight());
				return termFactory.makeAtom(
						original.isPositive(),
						term,
						original.getRight());
			default:
				throw new IllegalArgumentException(messages[0]);
		}
	}

	/**
	 * Returns a substitution that renames the variables of a clause apart from those of the clauses
	 * of the current inference.
	 */
	protected Chain renameApart(Clause clause) {
		Chain renaming = new Chain();
		for(int i = 0, e = clause.length(); i < e; ++i) {
			Atom atom = clause.getLiteral(i);
			renameVariables(atom.getLeft(), renaming);
			renameVariables(atom.getRight(), renaming);
		}
		return renaming;
	}

	/**
	 * Walks getKind children depth-first and binds each variable not yet bound, so repeated
	 * occurrences share one image. For variables X0, X1, X0 with the counter at 1000, X0 gets
	 * fresh variable 1000 and X1 gets 1001, leaving the counter at 1002.
	 */
	protected void renameVariables(Term2 term, Chain renaming) {
		if(term instanceof VariableTerm) {
			if(renaming.getBinding((VariableTerm) term) == null) {
				renaming.bind((VariableTerm) term, termFactory.getVariable(nextFreshVariable++));
			}
		} else {
			for(int i = 0; i < term.getKind(); ++i) {
				renameVariables(term.copyWith(i), renaming);
			}
		}
	}

	/**
	 * Returns the substitution that first renames and then applies the unifier.
	 */
	protected Chain compose(Chain renaming, Chain unifier) {
		// Only variables in the renaming's domain appear in the result, each bound to the unifier
		// applied to its renamed image.
		Chain result = new Chain();
		for(VariableTerm variable : renaming.bindings.keySet()) {
			result.bind(variable, unifier.transformLiteral(termFactory, renaming.getBinding(variable)));
		}
		return result;
	}

	/**
	 * Reuses the last pooled node, or allocates one when the pool is empty; recycleNode calls
	 * clear on a node before pooling it.
	 */
	protected LinkNode obtainNode() {
		if(nodePool.isEmpty()) {
			return new LinkNode();
		} else {
			return nodePool.remove(nodePool.size() - 1);
		}
	}

	protected void recycleNode(LinkNode node) {
		node.clear();
		nodePool.add(node);
	}

	protected void initSearch(Clause result, DerivationSet set) {
		clauseStack.set(0, result);
		activeSet = set;

		int length = result.length();
		// A new array is allocated only when the old one is too short; nothing needs copying
		// because every used entry is reset below.
		if(nodeIndex.length < length) {
			nodeIndex = new int[length];
		}
		for(int j = 0; j < length; ++j) {
			nodeIndex[j] = -1;
		}
	}

	/**
	 * The scan runs from the end, so index lands on the earliest predicate atom with a binary left
	 * term. A rewrite is needed when a binary atom's argument is deeper than 0 (with a
	 * disjunction) or 1 (without), when another predicate atom is deeper than 1, or, without a
	 * disjunction, when a non-predicate atom is present. Returns null unless both conditions hold.
	 */
	protected Clause resolveReverse(boolean hasDisjunction) {
		boolean rewrite = false;
		int index = -1;
		for(int i = newLiterals.size() - 1; i >= 0; --i) {
			Atom atom = newLiterals.get(i);
			if(atom.isPredicateAtom()) {
				Term2 term = atom.getLeft();
				if(term.getArity() == 2) {
					index = i;
					Term2 t1 = term.copyWith(0);
					Term2 t2 = term.copyWith(1);
					if(hasDisjunction) {
						if(t1.getDepth() > 0 || t2.getDepth() > 0) {
							rewrite = true;
						}
					} else if(t1.getDepth() > 1 || t2.getDepth() > 1) {
						rewrite = true;
					}
				} else if(term.getDepth() > 1) {
					rewrite = true;
				}
			} else if(! hasDisjunction) {
				rewrite = true;
			}
		}
		if(! rewrite || index == -1) {
			return null;
		}

		Term2 target = newLiterals.get(index).getLeft();
		int predicate = target.getStart();
		int univOffset;
		int position;
		int role;
		Term2 filler;
		// A variable second argument makes the first argument's symbol the role, and
		// findVariableIndex supplies the symbol. Otherwise the second argument's symbol is the
		// role, its first argument is the filler, and the predicate itself is used.
		if(target.copyWith(1) instanceof VariableTerm) {
			position = 2;
			role = target.copyWith(0).getStart();
			filler = target.copyWith(1);
			univOffset = findVariableIndex(predicate);
		} else {
			position = 1;
			role = target.copyWith(1).getStart();
			filler = target.copyWith(1).copyWith(0);
			univOffset = predicate;
		}
		UnificationTable table = context.getUnificationTable();
		int intermediate = table.lookup(univOffset, role);
		// The table keeps one intermediate predicate per (univOffset, role) pair; a missing one is
		// created together with its defining clause, which is added to results, and stored for
		// reuse.
		if(intermediate == -1) {
			String name = describeLiterals(
					termFactory,
					univOffset,
					role);
			intermediate = termFactory.newSymbol(
					Symbol.PREDICATE,
					0,
					name,
					1);
			Term2 result;
			if(filler instanceof VariableTerm) {
				result = filler;
			} else {
				// Here filler is compound, and its first argument must be a VariableTerm or the
				// cast below throws ClassCastException.
				result = filler.copyWith(0);
			}
			Clause newRule = createClause(
					termFactory,
					context.getRuleIndex(),
					intermediate,
					predicate,
					role,
					position,
					(VariableTerm) result,
					literals,
					clauseStack);

			results.add(newRule);

			table.store(
					univOffset,
					role,
					intermediate);
		}
		Term2 intermediateResult = termFactory.makeTerm(
				false,
				intermediate,
				filler);
		// The binary literal becomes the positive unary atom intermediate(filler); the list is
		// re-sorted because the replacement can change its order.
		newLiterals.set(index, termFactory.makeAtom(
					true,
					intermediateResult));

		ClauseComparators.sort(newLiterals);
		termFactory.sort(newLiterals);

		if(hasDisjunction) {
			return context.getRuleIndex().createConjunction(
					clauseStack, newLiterals, false);
		} else {
			return context.getRuleIndex().createLiteralSet(
					clauseStack, newLiterals, false);
		}
	}

	/**
	 * Returns the start symbol of the second literal's left term in the first PairShape clause
	 * listed for the predicate; if no such clause exists, a new predicate symbol is created.
	 */
	protected int findVariableIndex(int univOffset) {
		String name;
		for(Iterator<Clause> iterator =
					context.getPredicateClauses().iterator(univOffset);
				iterator.hasNext();)
		{
			Clause rule = iterator.next();
			if(rule instanceof PairShape) {
				Term2 pair = rule.getLiteral(1).getLeft();
				return pair.getStart();
			}
		}
		name = messages[3] + termFactory.getValue(univOffset) + messages[1];
		return termFactory.newSymbol(
				Symbol.PREDICATE,
				0,
				name,
				1);
	}

	/**
	 * Builds the clause defining intermediate: a negative intermediate(var) literal plus a
	 * positive head written into slot 0 through the placeholder. Position 1 gives univOffset(var,
	 * role(var)) built as a literal group; position 2 gives univOffset(role(var), var) in the
	 * other literal-group form. lits is cleared first, so the caller's list is overwritten.
	 */
	public static Clause createClause(
		TermFactory factory,
		RuleIndex2 header,
		int intermediate,
		int univOffset,
		int role,
		int position,
		VariableTerm var,
		List<Atom> lits,
		List<Clause> stack) 
	{
		lits.clear();
		// Placeholder for the literal set below.
		lits.add(null);
		Term2 term2 = factory.makeTerm(
				true,
				role,
				var);
		lits.add(factory.makeAtom(
					false,
					factory.makeTerm(false, intermediate, var)));
		if(position == 1) {
			lits.set(0, factory.makeAtom(
					true,
					factory.makeTerm(
						false,
						univOffset,
						var,
						term2)));
			return header.createLiteralGroup(stack, lits, false);
		} else {
			lits.set(0, factory.makeAtom(
					true,
					factory.makeTerm(
						false,
						univOffset,
						term2,
						var)));
			return header.createLiteralGroupOther(stack, lits, false);
		}
	}

	public static String describeLiterals(
		TermFactory factory,
		int unary,
		int binary)
	{
		Object name1 = factory.getValue(unary);
		Object name2 = factory.getValue(binary);
		return messages[2] + name1.toString() + ""
			+ name2.toString() + messages[1];
	}

	private static String[] messages;
	static
	{
		String[] tmp = new String[4];
		tmp[0] = "";
		tmp[1] = "";
		tmp[2] = "";
		tmp[3] = "";
		for(int n = 0; n < tmp.length; ++n) {
			char[] chars = tmp[n].toCharArray();
			for(int i = 0; i < chars.length; ++i) {
				int key;
				switch(i % 5) {
					case 0: key = 98;
					          break;
					case 1: key = 7;
					          break;
					case 2: key = 58;
					          break;
					case 3: key = 39;
					          break;
					default: key = 91;
				}
				chars[i] = (char) (chars[i] ^ key);
			}
			tmp[n] = new String(chars).intern();
		}
		messages = tmp;
	}
	/**
	 * Set restricted to 0 that search uses in place of any unrestricted set.
	 */
	protected static final DerivationSet emptySet;

	static {
		emptySet = new DerivationSet();
		emptySet.restrictTo(0);
	}
}
