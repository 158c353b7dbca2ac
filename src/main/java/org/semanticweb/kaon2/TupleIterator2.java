/*
 * Iterates the tuples of a PredicateRule that fit a pattern of bound columns; the bound values are
 * taken from the array that getBindings returns. The constructor chooses the access path once.
 * Nothing bound means a full scan of the store, and everything bound means a TupleIterator over
 * the rule's index. Otherwise it uses the observer index whose key columns cover the longest bound
 * prefix, or a full scan if none does. A MatchingCursor becomes the checker when bound columns are
 * left uncovered, equality groups are given or the rule is a view; otherwise a StateInitializer
 * does. Callers fill the bindings, call open, then call next until isAfterLast; the checker runs
 * after open and after each next.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class TupleIterator2 implements BindingIterator {
	public QueryNode getOwner() {
		return predicateRule;
	}

	public boolean[] getBoundFlags() {
		return boundFlags;
	}

	public int[][] getEqualityGroups() {
		return equalityGroups;
	}

	public Object[] getBindings() {
		return values;
	}

	final PredicateRule predicateRule;
	protected final boolean boundFlags[];
	/**
	 * One slot per column; the bound positions hold the values a tuple must match, and callers
	 * write them through getBindings.
	 */
	protected final Object values[];
	/**
	 * This array is passed to lookup in the constructor; open overwrites its entries in place with
	 * the current bound values in key-column order.
	 */
	protected final Object cache[];
	protected final int cacheIndexes[];
	/**
	 * Bound columns that the chosen index key does not cover; matches compares each of them
	 * against values.
	 */
	protected final int unboundIndexes[];
	protected final int equalityGroups[][];
	protected final Cursor2 source;
	protected final Executable checker;
	/**
	 * Counts next calls since construction; open does not reset it.
	 */
	protected int position;
	/**
	 * Set to true by close and to false by open, and returned by isAfterLast.
	 */
	protected boolean open;

	public TupleIterator2(PredicateRule abstractRule, boolean boundFlags[], int equalityGroups[][]) throws KAON2Exception {
		int counter = AbstractPredicateNode.counter;
		this.predicateRule = abstractRule;
		if (boundFlags == null)
			boundFlags = new boolean[abstractRule.getWidth()];
		this.boundFlags = boundFlags;
		values = new Object[this.boundFlags.length];
		this.equalityGroups = equalityGroups;
		int boundFlagCount = 0;
		for (int i = boundFlags.length - 1; i >= 0; i--) {
			if (boundFlags[i])
				boundFlagCount++;
			if (counter != 0) {
				KAON2Exception.a = !KAON2Exception.a;
				break;
			}
		}

		TupleIndex tupleIndex = null;
		int boundPrefixSize = 0;
		// Only a partial binding needs an index choice. Observers are tried from last to first,
		// and a later one replaces the current choice only with a strictly longer prefix.
		if (boundFlagCount != 0 && boundFlagCount != abstractRule.getWidth()) {
			// Pick the index whose key columns cover the longest bound prefix.
			for (int i = abstractRule.observers.size() - 1; i >= 0; i--) {
				TupleIndex tupleIndex1 = abstractRule.observers.get(i);
				int boundPrefixSize1 = countBoundPrefix(tupleIndex1, boundFlags);
				if (boundPrefixSize1 > boundPrefixSize) {
					tupleIndex = tupleIndex1;
					boundPrefixSize = boundPrefixSize1;
				}
				if (counter != 0)
					break;
			}

			// No index starts with a bound column, so the whole store is scanned, and every bound
			// column ends up in unboundIndexes.
			if (tupleIndex != null) {
				cache = new Object[boundPrefixSize];
				cacheIndexes = tupleIndex.getKeyColumns();
				source = tupleIndex.lookup(cache);
			} else {
				source = abstractRule.index.getStore().openCursor();
				cache = null;
				cacheIndexes = null;
			}
			// For example, with columns 0 and 2 bound and an index keyed [0, 1, 2], the prefix is
			// 1. Column 2 is then listed unless tupleIndex.containsValueAt(2, 1) returns true.
			if (boundPrefixSize != boundFlagCount) {
				unboundIndexes = new int[boundFlagCount - boundPrefixSize];
				for (int j = 0, k = 0; j < this.boundFlags.length; j++) {
					if (this.boundFlags[j]) {
						if (tupleIndex == null || !tupleIndex.containsValueAt(j, boundPrefixSize)) {
							unboundIndexes[k++] = j;
						}
					}
					if (counter != 0)
						break;
				}

			} else {
				unboundIndexes = null;
			}
		} else if (boundFlagCount == 0) {
			source = abstractRule.index.getStore().openCursor();
			cacheIndexes = null;
			cache = null;
			unboundIndexes = null;
		} else {
			// Every column is bound, so the values array itself is handed to the TupleIterator.
			source = new TupleIterator(abstractRule.index, values);
			cacheIndexes = null;
			cache = null;
			unboundIndexes = null;
		}
		if (unboundIndexes != null || this.equalityGroups != null && this.equalityGroups.length != 0 || abstractRule.isView())
			checker = new MatchingCursor(this);
		else {
			checker = new StateInitializer(this);
		}
	}

	/**
	 * Counts the index's key columns from the first one up to the first unbound one; keys [0, 2,
	 * 1] with only columns 0 and 2 bound give 2, and keys [1, 0] give 0.
	 */
	protected final int countBoundPrefix(TupleIndex tupleIndex, boolean isBoundAtPosition[]) {
		int count = 0;
		int ai[] = tupleIndex.getKeyColumns();
		for (int j = 0; j < ai.length && isBoundAtPosition[ai[j]]; j++) {
			count++;
			if (AbstractPredicateNode.counter != 0)
				break;
		}

		return count;
	}

	/**
	 * Copies the first count key-column values of tuple in key order; keys [2, 0] with count 2 on
	 * the tuple (a, b, c) give (c, a).
	 */
	protected final Object[] projectValues(TupleIndex tupleIndex, int count, Object tuple[]) {
		Object aobj[] = new Object[count];
		int ai[] = tupleIndex.getKeyColumns();
		for (int i = 0; i < aobj.length; i++) {
			aobj[i] = tuple[ai[i]];
			if (AbstractPredicateNode.counter != 0)
				break;
		}

		return aobj;
	}

	/**
	 * @return the row of the current tuple of the source
	 */
	public int getRowIndex() {
		// Reads the row index from whichever cursor type the constructor chose; any source that is
		// not a JoinIterator or RangeCursor is cast to TupleIterator.
		if (source instanceof JoinIterator)
			return ((JoinIterator) source).getRowIndex();
		else if (source instanceof RangeCursor)
			return ((RangeCursor) source).getPosition();
		else
			return ((TupleIterator) source).getRowIndex();
	}

	/**
	 * A tuple passes when three tests hold. For a view, its row must belong to the rule. Each
	 * column in unboundIndexes must equal its binding under PredicateRule.sameValue. Each equality
	 * group's columns must equal the group's first column; a group {1, 3} rejects (a, b, c, d)
	 * unless sameValue(b, d) holds.
	 */
	protected final boolean matches(Object tuple[]) {
		int counter = AbstractPredicateNode.counter;
		if (predicateRule.isView() && !predicateRule.containsRow(getRowIndex()))
			return false;
		if (unboundIndexes != null) {
			for (int i = unboundIndexes.length - 1; i >= 0; i--) {
				int index = unboundIndexes[i];
				if (!PredicateRule.sameValue(tuple[index], values[index]))
					return false;
				if (counter != 0)
					break;
			}

		}
		if (equalityGroups != null) {
			for (int j = equalityGroups.length - 1; j >= 0; j--) {
				int eqGrp[] = equalityGroups[j];
				Object firstValue = tuple[eqGrp[0]];
				for (int k = eqGrp.length - 1; k >= 1; k--) {
					Object value = tuple[eqGrp[k]];
					if (!PredicateRule.sameValue(firstValue, value))
						return false;
					if (counter != 0)
						break;

				}
				if (counter != 0)
					break;
			}
		}
		return true;
	}

	public void open() throws KAON2Exception {
		// The lookup key is refreshed from the current bindings before the source opens, so the
		// same iterator can be reopened with new values.
		if (cache != null) {
			for (int i = 0; i < cache.length; i++) {
				cache[i] = values[cacheIndexes[i]];
				if (AbstractPredicateNode.counter != 0)
					break;
			}
		}
		// A view read through a RangeCursor is limited to the rule's range, with one subtracted
		// from rangeEnd unless it is Integer.MAX_VALUE; rangeStart 4 and rangeEnd 10 give
		// setRange(4, 9).
		if (predicateRule.isView() && source instanceof RangeCursor)
			((RangeCursor) source).setRange(predicateRule.rangeStart, predicateRule.rangeEnd == Integer.MAX_VALUE ? Integer.MAX_VALUE : predicateRule.rangeEnd - 1);
		source.open();
		// The flag is cleared after the source has opened and before the checker runs.
		open = false;
		checker.execute();
	}

	public void close() throws KAON2Exception {
		open = true;
		source.close();
	}

	public Object[] getRow() {
		return source.getRow();
	}

	public boolean isAfterLast() throws KAON2Exception {
		return open;
	}

	public void next() throws KAON2Exception {
		// Advances the source and then runs the checker on the new row, just as open does after
		// opening.
		position++;
		source.next();
		checker.execute();
	}

	public int getPosition() throws KAON2Exception {
		return position;
	}

	public int getSize() {
		// The width comes from the current source row, so a current row must exist when this is
		// called.
		return source.getRow().length;
	}
}
