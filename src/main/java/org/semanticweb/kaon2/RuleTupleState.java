/*
 * Serves at most one row: the tuple of values for the owner's predicate, produced only while its
 * first two values have different representatives.
 */
package org.semanticweb.kaon2;

public class RuleTupleState implements BindingIterator {
	protected final Object[] values;
	protected boolean changed;
	protected int generation;
	final FreshPredicates owner;
	
	public RuleTupleState(final FreshPredicates owner) {
		this.owner=owner;
		values=new Object[owner.getArity()];
		changed=true;
	}

	public QueryNode getOwner() {
		return owner;
	}

	public boolean[] getBoundFlags() {
		return FreshPredicates.boundFlags;
	}

	public int[][] getNodeIndexes() {
		return null;
	}

	public Object[] getBindings() {
		return values;
	}
	
	public int size() {
		return owner.getArity();
	}

	public void open() {
		generation=0;
		// Needs an arity of at least two; when both values map to equal representatives, changed
		// stays true and isAfterLast reports no row.
		final Object o1=owner.canonicalizer.representative(values[0]);
		final Object o2=owner.canonicalizer.representative(values[1]);
		changed=!(o1==o2||(o1!=null&&o1.equals(o2))); 
	}

	public void close() {
		changed=true;
	}

	public Object[] getRow() {
		return values;
	}

	public boolean isAfterLast() {
		return changed;
	}

	/**
	 * Any advance ends the single row; generation counts the advances since open.
	 */
	public void next() {
		generation++;
		changed=true;
	}

	public int getGeneration() {
		return generation;
	}
}
