package org.semanticweb.kaon2;

import java.util.List;

/**
 * A trie for storing clauses and retrieving the stored clauses that
 * match a given clause. Each clause is keyed by a sequence of integers
 * derived from the symbols of its literals.
 */
public final class RuleTree extends TreeBase {

    public RuleTree() {
        this.ruleList=new RuleStore<Clause>();
        this.headState=new Chain();
    }

    public RuleTree(RuleTree clone) {
        super(clone);
        this.ruleList=new RuleStore<Clause>(clone.ruleList);
        this.headState=new Chain();
    }

    public void clear() {
        super.clear();
        ruleList.reset();
        headState.reset();
    }

    protected final RuleStore<Clause> ruleList;

    public BoundedIntSet newState() {
        return new BoundedIntSet();
    }
    
    /**
     * Insert a clause into the trie.
     * 
     * @param rule the clause to be inserted.
     * @param state object to hold temporary state.
     */
    public void insert(Clause rule, BoundedIntSet state) {
        boolean abort=Config.singlePass;
        state.reset();
        for (int i=0; i<rule.length(); i++) {
            Atom el=rule.getLiteral(i);
            int sign= (el.isPositive() ? 1 : -1);
            if (el.isPredicateAtom()) {
                Term2 term=el.getLeft();
                if (term.getArity()==2) {
                    state.add(term.getStart());
                    insertNode(term.copyWith(0), state, sign);
                    insertNode(term.copyWith(1), state, sign);
                    if (abort) {
                        insertNode(term,state,sign);
                    }
                } 
                else {
                    insertNode(term, state, sign);
                }
                if (abort) {
                    insertNode(el.getLeft(), state, sign);
                    insertNode(el.getRight(), state, sign);
                }
            }
            else {
                insertNode(el.getLeft(), state, sign); 
                insertNode(el.getRight(), state, sign); 
            }
            if (abort) break;
        }
    }

    /**
     * Insert a node into the trie.
     *
     * @param term the term to be inserted - not necessarily the entire term!
     * @param state a BoundedIntSet that collects the key.
     * @param sign the sign of the whole literal in which the term occurs.
     */
    protected void insertNode(Term2 term, BoundedIntSet state, int sign) {
        while (!(term instanceof VariableTerm)) {
            state.add(term.getStart() * sign);
            if (term.getArity() == 0) {
                return;  // no function
            }
            term=term.copyWith(0);  // argument 0
            if (Config.singlePass) break;
        }
    }

    /**
     * Put a clause into the list of clauses stored here and attach it
     * to the trie node reached by the key in state.
     *
     * @param clause the clause to be stored.
     * @param state a BoundedIntSet holding the key.
     */
    public void add(Clause clause, BoundedIntSet state) {
        int chain=root;
        // add trie nodes
        for (int i=0; i<state.size; i++) {  
            int value=state.values[i];
            chain=tree.addChild(chain, value);
            if (Config.singlePass) break;
        }

        // add clause
        int index=ruleList.push(clause);
        int newNode=tree.allocate();
        tree.setData(newNode, index); // put clause in node
        tree.link(newNode, chain); // chain to trie
    }

    /**
     * Remove a clause from this trie. Note that the clause is not
     * removed from the RuleList.
     *
     * @param clause the clause to be removed.
     * @param state a BoundedIntSet holding the key.
     */
    public void remove(Clause clause, BoundedIntSet state) {
        boolean once=Config.singlePass;
        // find the node of clause
        int chain=root;
        for (int i=0; i<state.size; i++) {
            int value=state.values[i];
            tree.retain(chain);
            chain=tree.findChild(chain, value);
            if (chain==-1) return;
            if (once) break;
        }
        tree.release(chain);
        // find the clause under that node
        int node=tree.firstLeaf(chain);
        while (node!=-1) {
            int index=tree.getData(node);
            if (clause.equals(ruleList.get(index))) {
                tree.unlink(node, chain); 
                return;
            }
            node=tree.next(node);
            if (once) break;
        }
    }

    protected final Chain headState;

    /**
     * Find a clause in this trie that matches the given clause.
     *
     * @param factory factory used for matching.
     * @param clause the clause to be tested.
     * @param state object holding the key of the clause.
     * @return a matching Clause in this trie, or <code>null</code> otherwise.
     */
    public Clause find(TermFactory factory, Clause clause, BoundedIntSet state) {
        return findFrom(factory, headState, clause, root, state, 0);
    }

    /** Iterate all clauses in this trie, begin at the node node and
        continue using the state of current.  Helper method for find. */
    protected Clause findFrom(TermFactory factory, Chain current, Clause clause, int node, BoundedIntSet state, int stateIndex) {
        boolean once=Config.singlePass;
        Clause mgu=findMatch(factory, current, clause, node);
        if (mgu!=null) {
            return mgu;
        }
        int child=tree.getData(node);
        while (child!=-1 && stateIndex<state.size) {
            int childLabel=tree.getLabel(child);
            int label=state.values[stateIndex];
            if (childLabel<label) {
                stateIndex++;
                if (!once) continue;
            }
            if (label==childLabel) {
                mgu=findFrom(factory, current, clause, child, state, stateIndex+1);
                if (mgu!=null) {
                    return mgu;
                }
                child=tree.next(child);
                if (once) child=tree.next(child);
            }
            else {
                child=tree.next(child);
            }
            if (once) break;
        }
        return null;
    }

    /** Iterate all clauses stored at a leaf of node node and return
        the first one matching clause.  Helper method for find. */
    protected Clause findMatch(TermFactory factory,
							   Chain current, Clause clause, int node) {
        int child=tree.firstLeaf(node);
        while (child!=-1) {
            int index=tree.getData(child);
            Clause _clause=ruleList.get(index);
            MatchResult result=_clause.match(factory, clause, current);
            if (result==MatchResult.STRICT_MATCH || result==MatchResult.EXACT_MATCH)
				return _clause;
            child=tree.next(child);
			if (Config.singlePass) break;
        }
        return null;
    }

    /**
     * Collect all clauses in the trie that the given clause matches.
     *
     * @param clause the clause to be tested.
     * @param state object holding the key of the clause.
     * @param result a list to return the matching clauses in.
     */
    public void collect(TermFactory factory, Clause clause, BoundedIntSet state, List<Clause> result, final boolean forward) {
        collectFrom(factory, headState, clause, state, result, forward, root, 0);
    }

    /** Iterate all clauses in this trie, begin at the node node and
        continue using the state of current.  Helper method for collect. */
    protected void collectFrom(TermFactory factory, Chain current,
							   Clause clause, 
							   BoundedIntSet state, List<Clause> result, final boolean forward, 
							   int node, int stateIndex) {
		boolean once=Config.singlePass;
        if (stateIndex>=state.size) {
            collectChildren(factory, current, clause, result, forward, node);
			if (!once) return;
        }
        int stateValue=state.values[stateIndex];
        int child=tree.getData(node);
        while (child!=-1) {
            int childValue=tree.getLabel(child);
            if (childValue>stateValue) {
                collectFrom(factory, current, clause, state, result, forward, child, stateIndex);
                child=tree.next(child);
				if (once) if (once) break;
				continue;
            }
            else if (childValue==stateValue) {
                collectFrom(factory, current, clause, state, result, forward, child, stateIndex+1);
            }
            return;
        }
    }

    /** Gather the clauses stored at node and at all nodes below it. */
    protected void collectChildren(TermFactory factory, 
								   Chain current, Clause clause, 
								   List<Clause> result, final boolean forward,
								   int node) {
        // gather all clauses from this path
        collectLeaves(factory, current, clause, result, forward, node);
        // walk down children
        int child=tree.getData(node);
        while (child!=-1) {
            collectChildren(factory, current, clause, result, forward, child);
            child=tree.next(child);
			if (Config.singlePass) break;
        }
    }

    /** Iterate all clauses stored at a leaf of node node and add
        those that the given clause matches. */
    protected void collectLeaves(TermFactory factory, 
								 Chain current, Clause clause,
								 List<Clause> result, final boolean forward,
								 int node) {
        int leaf=tree.firstLeaf(node);
        while (leaf!=-1) {
            int index=tree.getData(leaf);
            Clause _clause=ruleList.get(index);
            MatchResult mgu=clause.match(factory, _clause, current);
            if (mgu==MatchResult.STRICT_MATCH || !forward && mgu==MatchResult.EXACT_MATCH)
				result.add(_clause);
            leaf=tree.next(leaf);
			if (Config.singlePass) break;
        }
    }

}
