package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Joins the rows of an input cursor with the rows that the SQL query of a {@link QueryPlan} returns for them.
 * When opened, it reads all input rows, sends their parameter values (with the index of each input row) to the
 * database through the bindings table, and runs the query once; each result row is joined with the input row
 * whose index it carries. The values of input variables are taken from the input rows as they are.
 */
public class JoinCursor implements Cursor2 {
    protected final Cursor2 parent;
    protected final QueryPlan plan;
    protected final TupleBuffer inputRows;
    protected final Object[] inputRow;
    protected final PreparedSQLQuery sqlCursor;
    protected final int[] outputSources;
    protected final Object[] row;

    public JoinCursor(RuleVisitor visitor,InterruptFlag interruptFlag,BindingContext bindingContext,PredicateResolver resolver,Cursor2 parent,Variable[] inputVariables,Variable[] outputVariables,QueryPlan plan) throws KAON2Exception {
        this.parent=parent;
        this.plan=plan;
        this.inputRows=new TupleBuffer(inputVariables.length);
        this.inputRow=new Object[inputVariables.length];
        this.outputSources=plan.getOutputSources();
        this.row=new Object[outputVariables.length];
        // The SQL query reads its parameters from the buffered input rows, so the buffer must be
        // filled before the query is opened.
        this.sqlCursor=IndividualSqlBinder.create(visitor,interruptFlag,bindingContext,resolver,new ParameterRows(inputRows,plan),inputVariables,new Variable[plan.getColumnCount()],plan.getQuery());
    }

    public static Cursor2 create(RuleVisitor visitor,InterruptFlag interruptFlag,BindingContext bindingContext,PredicateResolver resolver,Cursor2 parent,Variable[] inputVariables,Variable[] outputVariables,QueryPlan plan) throws KAON2Exception {
        return new JoinCursor(visitor,interruptFlag,bindingContext,resolver,parent,inputVariables,outputVariables,plan);
    }

    /**
     * @return the cursor that runs the SQL query
     */
    public PreparedSQLQuery getSqlCursor() {
        return sqlCursor;
    }

    public void open() throws KAON2Exception {
        inputRows.clear();
        parent.open();
        try {
            // All input rows are buffered first, as one query answers them all; the parent is
            // closed even if reading fails.
            while (!parent.isAfterLast()) {
                inputRows.add(parent.getRow());
                parent.next();
            }
        }
        finally {
            parent.close();
        }
        sqlCursor.open();
        // Positions the row on the first result, if there is one.
        fillRow();
    }

    public boolean isAfterLast() throws KAON2Exception {
        return sqlCursor.isAfterLast();
    }

    public Object[] getRow() {
        return row;
    }

    public void next() throws KAON2Exception {
        sqlCursor.next();
        fillRow();
    }

    public void close() throws KAON2Exception {
        try {
            sqlCursor.close();
        }
        finally {
            inputRows.clear();
        }
    }

    protected void fillRow() throws KAON2Exception {
        if (sqlCursor.isAfterLast())
            return;
        Object[] sqlRow=sqlCursor.getRow();
        // Column 0 of each result carries the index of the input row it belongs to, either as a
        // Constant or as a plain number.
        Object index=sqlRow[0];
        if (index instanceof Constant)
            index=((Constant)index).getValue();
        inputRows.get(((Number)index).intValue(),inputRow);
        for (int column=0;column<row.length;column++) {
            int source=outputSources[column];
            // A source s of 0 or more takes input column s; a negative one takes SQL column -1-s,
            // e.g. -3 gives column 2.
            row[column]=(source>=0 ? inputRow[source] : sqlRow[-1-source]);
        }
    }

    /**
     * The parameter rows of the buffered input rows: the input of the SQL query.
     */
    protected static class ParameterRows implements Cursor2 {
        protected final TupleBuffer inputRows;
        protected final QueryPlan plan;
        protected final Object[] inputRow;
        protected final Object[] row;
        protected int position;

        public ParameterRows(TupleBuffer inputRows,QueryPlan plan) {
            this.inputRows=inputRows;
            this.plan=plan;
            this.inputRow=new Object[plan.getInputVariables().length];
            this.row=new Object[plan.getParameterCount()];
        }

        public void open() {
            position=0;
            fillRow();
        }

        public boolean isAfterLast() {
            return position>=inputRows.size();
        }

        public Object[] getRow() {
            return row;
        }

        public void next() {
            position++;
            fillRow();
        }

        public void close() {
            // Moves the position past the end so that isAfterLast holds after close.
            position=inputRows.size();
        }

        protected void fillRow() {
            if (position<inputRows.size()) {
                inputRows.get(position,inputRow);
                // The position passed here is the index that comes back in column 0 of the
                // results.
                plan.fillParameters(inputRow,position,row);
            }
        }
    }
}
