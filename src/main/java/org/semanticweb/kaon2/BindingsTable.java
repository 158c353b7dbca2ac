package org.semanticweb.kaon2;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A temporary table on one pooled connection that carries the bindings (the parameter rows) of an SQL query.
 * Rows are inserted in batches through {@link #getStatement()}; the query joins the table under the name
 * returned by {@link #getSqlFragment()}. {@link #release()} empties the table and gives it back to the pool
 * of its connection. The columns are named by {@link #getColumnName(int)}.
 */
public class BindingsTable {

    /** The connection on which the table exists. */
    protected final PooledConnection manager;
    /** The name of the table. */
    protected final String name;
    /** The column types (the TYPE_ constants of SQLExpression). */
    protected final int[] structure;
    /** The statement inserting one row. */
    protected final PreparedStatement insertStatement;

    public BindingsTable(PooledConnection manager,String name,int[] structure) throws SQLException {
        this.manager=manager;
        this.name=name;
        this.structure=structure;
        StringBuffer insert=new StringBuffer();
        // One placeholder per column; three columns give INSERT INTO name VALUES (?,?,?).
        insert.append("INSERT INTO ").append(name).append(" VALUES (");
        for (int index=0;index<structure.length;index++) {
            if (index>0)
                insert.append(',');
            insert.append('?');
        }
        insert.append(')');
        // Prepared once on the connection of the table and reused for every row and batch.
        this.insertStatement=manager.getConnection().prepareStatement(insert.toString());
    }

    /**
     * Returns the name of the column at the given index; the create statements of the database specifics use it.
     */
    public static String getColumnName(int index) {
        // Columns are named c0, c1 and so on; the index is the position in structure.
        return "c"+index;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the statement that inserts one row; its parameters are the columns in order
     */
    public PreparedStatement getStatement() {
        return insertStatement;
    }

    /**
     * @return the text that stands for this table in a query
     */
    public String getSqlFragment() {
        // The plain table name, the same text that getName() returns.
        return name;
    }

    /**
     * Deletes the rows of this table and gives it back to the pool of its connection. If the deletion fails
     * because the transaction failed, the transaction is rolled back (the tables themselves are committed when
     * they are created) and the deletion is tried once more.
     */
    public void release() throws SQLException {
        try {
            deleteRows();
        }
        catch (SQLException error) {
            // Rolling back ends the failed transaction; the table itself survives because it was
            // committed when it was created. If the second deletion also fails, the exception goes
            // to the caller and the table is not recycled.
            manager.getConnection().rollback();
            deleteRows();
        }
        // Recycled only after its rows are deleted, so a reused table starts empty.
        manager.recycle(this);
    }

    /**
     * Drops this table.
     */
    public void destroy() throws SQLException {
        try {
            // The insert statement is closed first; the table is dropped even if closing fails.
            insertStatement.close();
        }
        finally {
            Statement statement=manager.getConnection().createStatement();
            try {
                statement.executeUpdate("DROP TABLE "+name);
            }
            finally {
                statement.close();
            }
        }
    }

    protected void deleteRows() throws SQLException {
        // A new statement for each deletion, closed even when the deletion fails.
        Statement statement=manager.getConnection().createStatement();
        try {
            statement.executeUpdate("DELETE FROM "+name);
        }
        finally {
            statement.close();
        }
    }
}
