package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * An SQL query built by a {@link QueryPlan}: <code>SELECT DISTINCT columns FROM sources WHERE conditions</code>.
 * The values of a query are never written into its text: each is a parameter, that is, a column of the bindings
 * table, which appears in the FROM clause as {@link #PLACEHOLDER}; {@link PreparedSQLQuery} fills the table with
 * one row of parameter values for each input row and puts the name of the table in place of the placeholder.
 * A query created by {@link #createSubquery()} is written as <code>NOT EXISTS (SELECT 1 FROM ... WHERE ...)</code>
 * inside the query that created it and shares its parameters.
 */
public class SQLQuery {
    /** Stands for the bindings table in the text of a query. */
    public static final IndexSpecification PLACEHOLDER=new IndexSpecification("{bindings}");

    /** The query that this query is a subquery of, or <code>null</code>. */
    protected final SQLQuery outer;
    /**
     * A subquery has its own tables and conditions. Its parameters and columns are null, and
     * everything of that kind goes through the root query.
     */
    protected final List<TableAlias> tables;
    protected final List<SQLExpression> conditions;
    protected final List<SQLParameter> parameters;
    protected final List<SQLColumn> columns;
    /** The bindings table in the FROM clause, created with the first parameter. */
    protected TableAlias bindings;
    protected int aliasCount;

    public SQLQuery() {
        this.outer=null;
        this.tables=new ArrayList<TableAlias>();
        this.conditions=new ArrayList<SQLExpression>();
        this.parameters=new ArrayList<SQLParameter>();
        this.columns=new ArrayList<SQLColumn>();
    }

    protected SQLQuery(SQLQuery outer) {
        this.outer=outer;
        this.tables=new ArrayList<TableAlias>();
        this.conditions=new ArrayList<SQLExpression>();
        this.parameters=null;
        this.columns=null;
    }

    protected SQLQuery getRoot() {
        return outer==null ? this : outer.getRoot();
    }

    /**
     * @return a subquery, to be added to this query with {@link #addNotExists(SQLQuery)}
     */
    public SQLQuery createSubquery() {
        return new SQLQuery(this);
    }

    /**
     * Adds a source of rows to the FROM clause under a new alias.
     */
    public TableAlias addTable(IndexSpecification source) {
        // The counter lives in the root query, so aliases stay unique across all subqueries. For
        // example, two outer tables get t0 and t1, and a subquery table then gets t2. This lets a
        // subquery refer to outer aliases without clashes.
        TableAlias alias=new TableAlias(source,"t"+getRoot().aliasCount++);
        tables.add(alias);
        return alias;
    }

    /**
     * Adds a parameter and returns the expression that stands for its value in the query.
     *
     * @param parameter the parameter, with the type of the bindings table column that carries it
     * @return the reference to the column of the bindings table
     */
    public SQLExpression addParameter(SQLParameter parameter) {
        SQLQuery root=getRoot();
        // The bindings table is created once, in the root query. Its alias "b" can never clash
        // with the "t" aliases.
        if (root.bindings==null)
            root.bindings=new TableAlias(PLACEHOLDER,"b");
        // Each call appends a new column, even for an equal parameter. The third parameter is
        // carried by bindings column index 2.
        int index=root.parameters.size();
        root.parameters.add(parameter);
        // The returned reference has the name of the bindings column, not the name of the
        // parameter, together with the parameter's type.
        return new ColumnReference(root.bindings,new SQLParameter(BindingsTable.getColumnName(index),parameter.getType()));
    }

    /**
     * Adds a condition (an expression of type TYPE_BOOLEAN) to the WHERE clause.
     */
    public void addCondition(SQLExpression condition) {
        // Tautologies are dropped; if none remain, no WHERE clause is written.
        if (!condition.isTautology())
            conditions.add(condition);
    }

    /**
     * Adds the condition that two expressions are equal.
     */
    public void addEquality(SQLExpression left,SQLExpression right) {
        addCondition(new Equality(left,right));
    }

    /**
     * Adds the condition that the subquery has no row.
     */
    public void addNotExists(SQLQuery subquery) {
        addCondition(new NotExists(subquery));
    }

    /**
     * Adds a column to the SELECT clause.
     *
     * @return the index of the column
     */
    public int addColumn(SQLColumn column) {
        // This is only for the root query, because the columns list of a subquery is null.
        columns.add(column);
        return columns.size()-1;
    }

    public SQLParameter[] getParameters() {
        // Parameters are gathered in the root query, so a subquery returns all of them.
        List<SQLParameter> list=getRoot().parameters;
        return list.toArray(new SQLParameter[list.size()]);
    }

    public SQLColumn[] getColumns() {
        List<SQLColumn> list=getRoot().columns;
        return list.toArray(new SQLColumn[list.size()]);
    }

    /**
     * Writes the query in the dialect of the given database.
     */
    public String toSQL(DatabaseSpecifics specifics) throws KAON2Exception {
        StringBuffer buffer=new StringBuffer();
        write(buffer,specifics);
        return buffer.toString();
    }

    protected void write(StringBuffer buffer,DatabaseSpecifics specifics) throws KAON2Exception {
        // outer is tested first, so a subquery never reads its null columns list. A root query
        // without columns also selects 1.
        if (outer!=null || columns.isEmpty())
            buffer.append("SELECT 1");
        else {
            buffer.append("SELECT DISTINCT ");
            for (int index=0;index<columns.size();index++) {
                if (index>0)
                    buffer.append(", ");
                columns.get(index).getExpression().writeExpression(buffer,specifics);
            }
        }
        List<TableAlias> from=new ArrayList<TableAlias>();
        // The bindings table appears first, and only in the FROM clause of the root query.
        // Subqueries reach it through the alias "b".
        if (outer==null && bindings!=null)
            from.add(bindings);
        from.addAll(tables);
        for (int index=0;index<from.size();index++) {
            // With no bindings table and no tables, no FROM clause is written at all.
            buffer.append(index==0 ? " FROM " : ", ");
            from.get(index).appendTo(buffer);
        }
        for (int index=0;index<conditions.size();index++) {
            buffer.append(index==0 ? " WHERE " : " AND ");
            conditions.get(index).writeExpression(buffer,specifics);
        }
    }

    /**
     * The condition that two expressions are equal.
     */
    protected static class Equality extends BinarySQLExpression {
        public Equality(SQLExpression left,SQLExpression right) {
            super(left,right);
        }

        @Override
        public String getOperator() {
            return "=";
        }

        public int getType() {
            return SQLExpression.TYPE_BOOLEAN;
        }
    }

    /**
     * The condition that a subquery has no row.
     */
    protected static class NotExists implements SQLExpression {
        protected final SQLQuery subquery;

        public NotExists(SQLQuery subquery) {
            this.subquery=subquery;
        }

        public int getType() {
            return SQLExpression.TYPE_BOOLEAN;
        }

        public void writeExpression(StringBuffer out,DatabaseSpecifics dbSpecifics) throws KAON2Exception {
            out.append("NOT EXISTS (");
            // The subquery is written through write, with its own tables and conditions, inside
            // the text of the enclosing query.
            subquery.write(out,dbSpecifics);
            out.append(')');
        }

        public boolean isTautology() {
            return false;
        }
    }
}
