package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A rule filter based on cycles.
 */
public class CycleFinder implements RuleFilter {

	/**
	 * the graph represented by this cycle finder
	 */
	protected final RelationMap<Header> graph;
	/**
	 * the atoms whose endpoints are checked for a connection in the graph
	 */
	protected final List<Atom> cycleEdges;
	
	/**
	 * Create a new cycle finder with an empty graph and an empty list
	 * of cycle edges
	 */
	public CycleFinder() {
		this.graph = new RelationMap<Header>();
		this.cycleEdges = new ArrayList<Atom>();
	}
	
	/**
	 * Search for a cycle in the given clause
	 * 
	 * @param engine
	 *          the engine to use when searching for a cycle
	 * @param clause
	 *          the clause where a cycle needs to be found
	 * @return the candidate clause if no cycle found, otherwise returns null.
	 */
	public Clause filter(SaturationEngine engine,Clause clause) {
		if (!(clause instanceof ClauseBase) && !(clause instanceof DisjunctionNode))
			return clause;
		
		TermFactory factory = engine.getTermFactory();
		this.cycleEdges.clear();
		this.graph.clear();
		boolean addedEdge = false;
		for (int i = clause.length()-1; i >= 0; --i) {
			Atom atom = clause.getLiteral(i);
			if (atom.isPredicateAtom()) {
				Term2 term = atom.getLeft();
				Object object = factory.getValue(term.getStart());
				if (!(object instanceof BindingPattern))
					continue;
				if (atom.isMarked()) {
					this.cycleEdges.add(atom);
					continue;
				}
				addedEdge = true;
				BindingPattern pattern = (BindingPattern)object;
				Term2 atomArguments = term.copyWith(0);
				Header fromHeader = pattern.applyLeft(factory,atomArguments).getHeader();
				Header toHeader = pattern.applyRight(factory,atomArguments).getHeader();
				this.graph.addEdge(fromHeader,toHeader);
				this.graph.addEdge(toHeader,fromHeader);
			}
		}
		if (!addedEdge || this.cycleEdges.isEmpty())
			return clause;
		
		this.graph.closeTransitively();
		
		Iterator<Atom> iter = this.cycleEdges.iterator();
		while (iter.hasNext()) {
			Term2 term = iter.next().getLeft();
			Term2 atomArguments = term.copyWith(0);
			BindingPattern pattern = (BindingPattern)factory.getValue(term.getStart());
			Header fromHeader = pattern.applyLeft(factory,atomArguments).getHeader();
			Header toHeader = pattern.applyRight(factory,atomArguments).getHeader();
			if (this.graph.hasEdge(fromHeader,toHeader))
				return null;
		}
		
		return clause;
	}
	
}
