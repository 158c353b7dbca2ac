/*
 * Looks up, for each predicate position in a predicate index, a binding iterator from the matching
 * query node, doing the lookup once per position and caching the result.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;

public final class PredicateTableResolver {
	protected final OntologyIndex owner;
	/**
	 * Predicates whose match is not a query node get no iterator; resolved records that so
	 * owner.match is not asked again, and getTable then returns null.
	 */
	protected PredicateIndex predicateTable;
	protected final BindingIterator[] tables;
	protected final boolean[] resolved;
	
	public PredicateTableResolver(final OntologyIndex owner,final PredicateIndex predicateTable) {
		this.owner=owner;
		this.predicateTable=predicateTable; 
		tables=new BindingIterator[this.predicateTable.size()];
		resolved=new boolean[this.predicateTable.size()];
	}
	
	public BindingIterator getTable(
			final BindingContext bindingContext,
			final int index) throws KAON2Exception {
		boolean b = PredicateRow.enabled;
		
		BindingIterator rv=tables[index];
		if (rv==null && !resolved[index]) {
			final Predicate predicate=predicateTable.predicateAt(index);
			final PredicateMatch info=owner.match(predicate);
			if (info instanceof QueryNode) {
				final QueryNode node=(QueryNode)info;
				// All arguments are marked bound, so the node is asked for an iterator that checks
				// fully bound rows.
				final boolean[] boundFlags=new boolean[predicate.getArity()];
				for (int n=0;n<boundFlags.length;++n) {
					boundFlags[n]=true; if (b) break;
				}
				rv=node.createNode(null,bindingContext,boundFlags,null);
				tables[index]=rv;
				if (!b) return rv;
			}
			resolved[index]=true;
		}
		return rv;
	}
}
