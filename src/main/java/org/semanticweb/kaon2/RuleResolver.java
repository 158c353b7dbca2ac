package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RuleResolver implements Prover {
	protected final ClauseListener clauseListener = new ClauseListener(this);
	protected final ConstraintListener constraintListener = new ConstraintListener(this);

	protected final AtomSet termTracker = new AtomSet();
	protected final List<Clause> clauseStack = new ArrayList<Clause>();
	protected final List<LinkNode> nodeStack = new ArrayList<LinkNode>();
	protected final List<LinkNode> nodePool = new ArrayList<LinkNode>();
	protected final DerivationSet scratchSet = new DerivationSet();
	protected final List<Atom> newLiterals = new ArrayList<Atom>();
	protected final List<Atom> literals = new ArrayList<Atom>();
	protected DerivationSet activeSet;
	protected int[] nodeIndex = new int[20];
	protected SaturationEngine factory;

	protected TermFactory termFactory;
	protected AuxiliaryRules context;

	protected List<Clause> results;

	public void resolve(
		SaturationEngine factory,
		Clause child,
		DerivationSet childSet,
		List<Clause> results)
	{
		if(child instanceof ClauseBase || child instanceof DisjunctionNode) {
			this.factory = factory;
			this.termFactory = this.factory.getTermFactory();
			this.context = (AuxiliaryRules) this.factory.getStopCondition();
			this.results = results;

			if(childSet.isUnrestricted() && child.getAtom(0).isNegated()) {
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

		final Term2 term = child.getAtom(0).getTerm();
		if(term.getArity() > 1) {
			Term2 t1 = term.copyWith(0);
			Term2 t2 = term.copyWith(1);
			node.count = -1;
			node.next = node.previous = Chain.EMPTY;
			final ClauseIterator iterator = context.getTripleIndex().lookup(
					term.getSymbol(),
					t1.getSymbol(),
					t2.getSymbol());
			while(!iterator.isDone()) {
				Clause result = (Clause) iterator.current();
				final int index = iterator.currentIndex();
				factory.getSink().accept(result, scratchSet);

				if(scratchSet.isUnrestricted()) {
					scratchSet.restrictTo(0);
				}

				initSearch(result, scratchSet);
				nodeIndex[index] = 0;
				node.depth = index;
				expandNext();
				nodeIndex[index] = -1;

				iterator.advance();
			}
		} else {
			node.count = -1;
			context.getNegativeIndex().lookup(term, clauseListener);
			node.count = 0;
			context.getPositiveIndex().lookup(term, clauseListener);
			node.count = 1;
			context.getBothIndex().lookup(term, clauseListener);
		}

		recycleNode(node);
		nodeStack.clear();
		clauseStack.clear();
	}

	protected void expandNext() {
		final AuxiliaryRules myContext = (AuxiliaryRules) factory.getStopCondition();

		for(int i = 0, l = activeSet.size(); i < l; ++i) {
			int depth = activeSet.get(i);
			if(nodeIndex[depth] == -1) {
				int stackDepth = nodeStack.size();
				LinkNode node = obtainNode();
				nodeStack.add(node);

				nodeIndex[depth] = stackDepth;
				node.depth = depth;

				Term2 term = clauseStack.get(0).getAtom(depth).getTerm();
				for(int j = 0; j < stackDepth; ++j) {
					term = nodeStack.get(j).previous.transformLiteral(termFactory, term);
				}

				if(term.getArity() > 1) {
					Term2 t1 = term.copyWith(0);
					Term2 t2 = term.copyWith(1);
					node.count = -1;
					node.previous = Chain.EMPTY;
					node.next = Chain.EMPTY;
					final ClauseIterator iterator = myContext.getSecondaryTripleIndex().lookup(
							term.getSymbol(),
							t1.getSymbol(),
							t2.getSymbol());
					while(!iterator.isDone()) {
						node.payload = (Clause) iterator.current();
						expandNext();
						iterator.advance();
					}
				} else {
					if(term.isPositive()) {
						// Do nothing.
					} else {
						node.count = -1;
						myContext.getLiteralIndex().lookup(term, constraintListener);
					}
				}

				if(term.getArity() >= 1) {
					Term2 t1 = term.copyWith(0);
					if(! t1.isPositive()) {
						node.count = 0;
						myContext.getLiteralIndex().lookup(t1, constraintListener);
					}
				}
				if(term.getArity() >= 2) {
					Term2 t1 = term.copyWith(1);
					if(! t1.isPositive()) {
						node.count = 1;
						myContext.getLiteralIndex().lookup(t1, constraintListener);
					}
				}

				recycleNode(node);

				nodeStack.remove(nodeStack.size() - 1);
				nodeIndex[depth] = -1;
				return;
			}
		}

		Clause result = collectResult();
		if(result != null) {
			results.add(result);
		}
	}

	protected Clause collectResult() {
		newLiterals.clear();
		termTracker.clear();

		Clause parent = clauseStack.get(0);
		int length = parent.getAtomCount();
		int stackDepth = nodeStack.size();
		boolean hasDisjunction = parent instanceof DisjunctionNode;

		for(int i = 0; i < length; ++i) {
			Atom term = parent.getAtom(i);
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
				Atom term2 = child.getAtom(0);
				term2 = node.next.transformLiteral(termFactory, term2);
				for(int j = index + 1; j < stackDepth; ++j) {
					term2 = nodeStack.get(j).previous.transformLiteral(termFactory, term2);
				}

				if(
					term.isNegated() &&
					ClauseComparators.byAtom.compare(term2, term) >= 0) 
				{
					return null;
				}

				termTracker.add(term);
				termTracker.add(term2);

				term2 = transformLiteral(term2, term, node.count);
				if(term2.isContradiction()) {
					return null;
				}
				if(term2.isNegated() ||
						!term2.getTerm().matches(term2.getOther())) {
					newLiterals.add(term2);
				}

				for(int j = 1, e = child.getAtomCount(); j < e; ++j) {
					term2 = child.getAtom(j);
					term2 = node.next.transformLiteral(termFactory, term2);
					for(int k = index + 1; k < stackDepth; ++k) {
						term2 = nodeStack.get(k).previous.transformLiteral(termFactory, term2);
					}

					newLiterals.add(term2);
					termTracker.add(term2);
				}
			}
		}

		ClauseComparators.sort(newLiterals);
		termFactory.sort(newLiterals);
		boolean dataCompatibleConclusions = termTracker.add(newLiterals);

		if(parent instanceof InclusionRule) {
			Clause clause = resolveReverse(hasDisjunction);
			if(clause != null) {
				return clause;
			} else if(hasDisjunction) {
				return context.getDisjunctionFactory().createDisjunctiveClause(
						clauseStack, newLiterals, dataCompatibleConclusions);
			} else if(newLiterals.get(0).getTerm().copyWith(0).getArity() == 0) {
				return context.getDisjunctionFactory().createForwardClause(
						clauseStack, newLiterals, dataCompatibleConclusions);
			} else {
				return context.getDisjunctionFactory().createBackwardClause(
						clauseStack, newLiterals, dataCompatibleConclusions);
			}
		} else {
			if(hasDisjunction) {
				return context.getDisjunctionFactory().createDisjunctiveClause(
						clauseStack, newLiterals, dataCompatibleConclusions);
			} else {
				return context.getDisjunctionFactory().createHornClause(
						clauseStack, newLiterals, dataCompatibleConclusions);
			}
		}
	}

	protected Atom transformLiteral(Atom result, Atom original, int mode) {
		Term2 term;

		switch(mode) {
			case -1:
				// Replace the whole term.
				term = result.getOther();
				return termFactory.makeAtom(
						original.isNegated(),
						term,
						original.getOther());
			case 0:
				// Replace the first argument.
				Term2 term2 = original.getTerm();
				if(term2.getArity() == 1) {
					term = termFactory.makeTerm(false,
							term2.getSymbol(),
							result.getOther());
				} else {
					term = termFactory.makeTerm(false,
							term2.getSymbol(),
							result.getOther(),
							term2.copyWith(1));
				}
				return termFactory.makeAtom(
						original.isNegated(),
						term,
						original.getOther());

			case 1:
				// Replace the second argument.
				term2 = original.getTerm();
				term = termFactory.makeTerm(false,
						term2.getSymbol(),
						term2.copyWith(0),
						result.getOther());
				return termFactory.makeAtom(
						original.isNegated(),
						term,
						original.getOther());
			default:
				throw new IllegalArgumentException(messages[0]);
		}
	}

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

		int length = result.getAtomCount();
		if(nodeIndex.length < length) {
			nodeIndex = new int[length];
		}
		for(int j = 0; j < length; ++j) {
			nodeIndex[j] = -1;
		}
	}

	protected Clause resolveReverse(boolean hasDisjunction) {
		boolean rewrite = false;
		int index = -1;
		for(int i = newLiterals.size() - 1; i >= 0; --i) {
			Atom atom = newLiterals.get(i);
			if(atom.isCompound()) {
				Term2 term = atom.getTerm();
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
		if(! rewrite) {
			return null;
		}

		Term2 target = newLiterals.get(index).getTerm();
		int predicate = target.getSymbol();
		int univOffset;
		int position;
		int role;
		Term2 filler;
		if(target.copyWith(1) instanceof VariableTerm) {
			position = 2;
			role = target.copyWith(0).getSymbol();
			filler = target.copyWith(1);
			univOffset = findVariableIndex(predicate);
		} else {
			position = 1;
			role = target.copyWith(1).getSymbol();
			filler = target.copyWith(1).copyWith(0);
			univOffset = predicate;
		}
		UnificationTable table = context.getUnificationTable();
		int intermediate = table.lookup(univOffset, role);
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
				result = (Term2) filler;
			} else {
				result = filler.copyWith(0);
			}
			Clause newRule = createClause(
					termFactory,
					context.getDisjunctionFactory(),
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
		newLiterals.set(index, termFactory.makeAtom(
					true,
					intermediateResult));

		ClauseComparators.sort(newLiterals);
		termFactory.sort(newLiterals);

		if(hasDisjunction) {
			return context.getDisjunctionFactory().createDisjunctiveClause(
					clauseStack, newLiterals, false);
		} else {
			return context.getDisjunctionFactory().createHornClause(
					clauseStack, newLiterals, false);
		}
	}

	protected int findVariableIndex(int univOffset) {
		String name;
		for(Iterator<Clause> iterator =
					context.getIndexes().lookup(univOffset);
				iterator.hasNext();)
		{
			Clause rule = iterator.next();
			if(rule instanceof PairShape) {
				Term2 pair = rule.getAtom(1).getTerm();
				return pair.getSymbol();
			}
		}
		name = messages[3] + termFactory.getName(univOffset) + messages[1];
		return termFactory.newSymbol(
				Symbol.PREDICATE,
				0,
				name,
				1);
	}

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
			return header.createForwardClause(stack, lits, false);
		} else {
			lits.set(0, factory.makeAtom(
					true,
					factory.makeTerm(
						false,
						univOffset,
						term2,
						var)));
			return header.createBackwardClause(stack, lits, false);
		}
	}

	public static String describeLiterals(
		TermFactory factory,
		int unary,
		int binary)
	{
		Object name1 = factory.getName(unary);
		Object name2 = factory.getName(binary);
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
	protected static final DerivationSet emptySet;

	static {
		emptySet = new DerivationSet();
		emptySet.restrictTo(0);
	}
}
