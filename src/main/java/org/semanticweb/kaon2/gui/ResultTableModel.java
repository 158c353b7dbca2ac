package org.semanticweb.kaon2.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * The rows shown in the result table of a QueryEditorFrame: the answers of a query (a single Boolean for a query
 * without distinguished variables) or the bindings of a query node. Terms are shown with the namespaces of a
 * NamespacesSource; Boolean cells are radio buttons. A worker thread hands new rows over with setResult(), and
 * refresh() shows them on the event dispatch thread.
 */
public class ResultTableModel extends AbstractTableModel {

    protected final NamespacesSource namespacesSource;
    protected Object[] columns=new Object[0];
    protected List<Object[]> rows=new ArrayList<Object[]>();
    /**
     * Non-null only between setResult() on the worker thread and the next refresh(); read and
     * written under this object's lock.
     */
    protected Object[] pendingColumns;
    protected List<Object[]> pendingRows;

    public ResultTableModel(NamespacesSource namespacesSource) {
        this.namespacesSource=namespacesSource;
    }

    /**
     * Sets the rows shown at the next refresh().
     *
     * @param columns   the column headers (terms, or null for a blank header)
     * @param rows      the rows
     */
    public synchronized void setResult(Object[] columns,List<Object[]> rows) {
        pendingColumns=columns;
        pendingRows=rows;
    }

    /**
     * Call on the event thread. The swap is done under the lock; the event fires outside it, so
     * listeners never run while the worker is blocked.
     */
    public void refresh() {
        synchronized (this) {
            if (pendingColumns!=null) {
                columns=pendingColumns;
                rows=pendingRows;
                pendingColumns=null;
                pendingRows=null;
            }
        }
        // Structure, not just data, because the column count and headers can change. This also
        // fires when nothing is pending.
        fireTableStructureChanged();
    }

    protected String toText(Object value) {
        // A null cell or header is shown blank, such as the header of the Boolean result.
        if (value==null)
            return "";
        if (value instanceof Term) {
            StringBuffer buffer=new StringBuffer();
            ((Term)value).toString(buffer,namespacesSource.getNamespaces());
            return buffer.toString();
        }
        return value.toString();
    }

    public int getColumnCount() {
        return columns.length;
    }

    @Override
    public String getColumnName(int column) {
        return toText(columns[column]);
    }

    public int getRowCount() {
        return rows.size();
    }

    public Object getValueAt(int row,int column) {
        Object value=rows.get(row)[column];
        // Booleans are passed through for the check-box renderer; everything else becomes its
        // namespace-prefixed text.
        return value instanceof Boolean ? value : toText(value);
    }

    @Override
    public Class<?> getColumnClass(int column) {
        // Only the first row decides the type; an empty table gives String for every column.
        return !rows.isEmpty() && rows.get(0)[column] instanceof Boolean ? Boolean.class : String.class;
    }

    @Override
    public boolean isCellEditable(int row,int column) {
        return getColumnClass(column)==Boolean.class;
    }

    @Override
    public void setValueAt(Object value,int row,int column) {
        // Writes into the row array handed over by setResult().
        rows.get(row)[column]=value;
        fireTableCellUpdated(row,column);
    }

    /**
     * Sorts the rows by the values of a column.
     */
    public void sort(final int column,final boolean ascending) {
        Collections.sort(rows,new Comparator<Object[]>() {
            @SuppressWarnings({ "unchecked","rawtypes" })
            public int compare(Object[] row1,Object[] row2) {
                // Booleans compare as Booleans, everything else by its shown text, so "10" sorts
                // before "9".
                Comparable value1=(Comparable)(row1[column] instanceof Boolean ? row1[column] : toText(row1[column]));
                Comparable value2=(Comparable)(row2[column] instanceof Boolean ? row2[column] : toText(row2[column]));
                int result=value1.compareTo(value2);
                return ascending ? result : -result;
            }
        });
        // Data changed, not structure, so the columns and their widths stay.
        fireTableDataChanged();
    }

}
