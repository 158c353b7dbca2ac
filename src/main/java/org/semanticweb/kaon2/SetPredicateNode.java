package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A table of the store: a set of rows, each an array of objects. The rows of a predicate hold its facts; the rows of an
 * axiom type hold the parts of each axiom followed by the axiom itself. Every column is indexed by value.
 */
public class SetPredicateNode {
    protected final Predicate predicate;
    protected final Set<Row> rows;
    protected final List<Map<Object,Set<Row>>> columnIndexes;

    public SetPredicateNode(Predicate predicate) {
        this.predicate=predicate;
        this.rows=new LinkedHashSet<Row>();
        this.columnIndexes=new ArrayList<Map<Object,Set<Row>>>();
    }

    /**
     * Returns the predicate whose rows this table holds, or <code>null</code> for a table of axioms.
     */
    public Predicate getPredicate() {
        return predicate;
    }

    public synchronized int size() {
        return rows.size();
    }

    /**
     * Returns the width of the rows of this table, or -1 if no row was ever added.
     */
    public synchronized int getArity() {
        // Once a row is added, the width is the number of column indexes, which grow to the widest
        // row ever added. Before that, a predicate table reports the predicate's arity and an
        // axiom table reports -1.
        return columnIndexes.isEmpty() && rows.isEmpty() ? (predicate==null ? -1 : predicate.getArity()) : columnIndexes.size();
    }

    /**
     * Adds a copy of a row.
     *
     * @param values the row
     * @return <code>true</code> if the table held the row already, <code>false</code> if the row was added
     */
    public synchronized boolean addRow(Object[] values) {
        // The row is cloned because its hash is fixed when the Row is built; if a caller later
        // changed the array, the set and the indexes would break.
        Row row=new Row(values.clone());
        if (!rows.add(row))
            return true;
        // The indexes grow to the widest row, and a narrower row is simply absent from the higher
        // columns.
        while (columnIndexes.size()<values.length)
            columnIndexes.add(new HashMap<Object,Set<Row>>());
        for (int column=0;column<values.length;column++) {
            Map<Object,Set<Row>> index=columnIndexes.get(column);
            Set<Row> bucket=index.get(values[column]);
            if (bucket==null) {
                bucket=new LinkedHashSet<Row>();
                index.put(values[column],bucket);
            }
            bucket.add(row);
        }
        return false;
    }

    /**
     * Removes a row.
     *
     * @param values the row
     * @return <code>true</code> if the row was removed, <code>false</code> if the table did not hold it
     */
    public synchronized boolean removeRow(Object[] values) {
        // No copy is needed here, because the Row only serves as a lookup key and is then dropped.
        Row row=new Row(values);
        if (!rows.remove(row))
            return false;
        for (int column=0;column<values.length;column++) {
            Map<Object,Set<Row>> index=columnIndexes.get(column);
            Set<Row> bucket=index.get(values[column]);
            if (bucket!=null) {
                bucket.remove(row);
                // Empty buckets are removed, so select finds null for a value that no row holds
                // and returns early.
                if (bucket.isEmpty())
                    index.remove(values[column]);
            }
        }
        return true;
    }

    public synchronized boolean containsRow(Object[] values) {
        return rows.contains(new Row(values));
    }

    public synchronized void clear() {
        rows.clear();
        // Clearing the indexes also resets getArity to the predicate's arity, or to -1.
        columnIndexes.clear();
    }

    /**
     * Opens a query on the table. The caller puts the value of each bound column into
     * {@link BindingIterator#getBindings()} before it opens the iterator; the iterator then visits the rows that
     * hold these values, each in {@link BindingIterator#getRow()}. The iterator works on the rows the table held
     * when it was opened, so the table may be changed while the iterator is used.
     *
     * @param visitor the tracer, or <code>null</code>
     * @param context the binding context, or <code>null</code>
     * @param boundFlags the bound columns, or <code>null</code> if no column is bound
     * @param indexes groups of columns that must hold the same value (a variable repeated in a literal), or
     *     <code>null</code>
     * @return the iterator
     */
    public BindingIterator query(RuleVisitor visitor,BindingContext context,boolean[] boundFlags,int[][] indexes) {
        int width;
        // Without bound columns the width is the arity, and the -1 of a table that never held a
        // row is taken as 0.
        if (boundFlags!=null)
            width=boundFlags.length;
        else
            width=Math.max(getArity(),0);
        return new RowIterator(boundFlags,width,indexes);
    }

    /**
     * Returns the rows that hold the given values in the bound columns.
     */
    protected synchronized List<Object[]> select(boolean[] boundFlags,Object[] bindings) {
        // The search starts from all rows and narrows to the smallest bucket of a bound column;
        // the other bound columns are checked row by row below.
        Collection<Row> candidates=rows;
        if (boundFlags!=null)
            for (int column=0;column<boundFlags.length;column++)
                if (boundFlags[column]) {
                    // No row ever reached this column, so none can match.
                    if (column>=columnIndexes.size())
                        return Collections.emptyList();
                    Set<Row> bucket=columnIndexes.get(column).get(bindings[column]);
                    if (bucket==null)
                        return Collections.emptyList();
                    if (bucket.size()<candidates.size())
                        candidates=bucket;
                }
        // The list is built under the lock, so an iterator holding it is unaffected by later
        // changes to the table; its arrays are the stored rows themselves.
        List<Object[]> result=new ArrayList<Object[]>();
        for (Row row : candidates)
            if (matches(row.values,boundFlags,bindings))
                result.add(row.values);
        return result;
    }

    /**
     * @return <code>true</code> if the row holds one value in the columns of each group
     */
    protected static boolean matchesGroups(Object[] values,int[][] groups) {
        if (groups!=null)
            for (int[] group : groups)
                for (int index=1;index<group.length;index++) {
                    // A group that names a column beyond the row fails the match rather than
                    // throwing.
                    if (group[0]>=values.length || group[index]>=values.length)
                        return false;
                    Object first=values[group[0]];
                    // A null value matches only null.
                    if (first==null ? values[group[index]]!=null : !first.equals(values[group[index]]))
                        return false;
                }
        return true;
    }

    protected static boolean matches(Object[] values,boolean[] boundFlags,Object[] bindings) {
        if (boundFlags!=null)
            for (int column=0;column<boundFlags.length;column++)
                if (boundFlags[column]) {
                    // A row narrower than a bound column cannot match it.
                    if (column>=values.length)
                        return false;
                    Object value=values[column];
                    if (value==null ? bindings[column]!=null : !value.equals(bindings[column]))
                        return false;
                }
        return true;
    }

    /**
     * A row of the table.
     */
    protected static final class Row {
        protected final Object[] values;
        protected final int hashCode;

        protected Row(Object[] values) {
            this.values=values;
            // The hash is taken once, so the array must not change afterwards.
            this.hashCode=Arrays.hashCode(values);
        }

        public int hashCode() {
            return hashCode;
        }

        public boolean equals(Object that) {
            if (this==that)
                return true;
            if (!(that instanceof Row))
                return false;
            // The cached hashes are compared first as a cheap rejection before the full array
            // comparison.
            return hashCode==((Row)that).hashCode && Arrays.equals(values,((Row)that).values);
        }
    }

    /**
     * Iterates over the rows that match the bound columns.
     */
    protected class RowIterator implements BindingIterator {
        protected final boolean[] boundFlags;
        protected final int[][] groups;
        protected final Object[] bindings;
        protected final Object[] row;
        protected List<Object[]> selected;
        protected int position;

        protected RowIterator(boolean[] boundFlags,int width,int[][] groups) {
            this.boundFlags=boundFlags;
            this.groups=groups;
            this.bindings=new Object[width];
            // Both buffers have the query's width and are reused for every row.
            this.row=new Object[width];
            this.selected=Collections.emptyList();
        }

        public Object[] getBindings() {
            return bindings;
        }

        public Object[] getRow() {
            return row;
        }

        /**
         * A table of the store is not a query node of the rule engine, so the iterator has no owner.
         */
        public QueryNode getOwner() {
            return null;
        }

        public void open() {
            // The bindings are read here, so the caller must fill them before open. Groups are
            // filtered after selection because the column indexes cannot express equal columns.
            selected=select(boundFlags,bindings);
            if (groups!=null && groups.length!=0) {
                List<Object[]> matching=new ArrayList<Object[]>();
                for (Object[] values : selected)
                    if (matchesGroups(values,groups))
                        matching.add(values);
                selected=matching;
            }
            position=0;
            fillRow();
        }

        public boolean isAfterLast() {
            return position>=selected.size();
        }

        public void next() {
            position++;
            fillRow();
        }

        public void close() {
            // After close the iterator is after last, and a new open selects again from the
            // current table.
            selected=Collections.emptyList();
            position=0;
        }

        protected void fillRow() {
            if (position<selected.size()) {
                Object[] values=selected.get(position);
                // At most the query's width is copied, and nothing is copied once the position
                // passes the last row.
                System.arraycopy(values,0,row,0,Math.min(values.length,row.length));
            }
        }
    }
}
