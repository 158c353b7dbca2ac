package org.semanticweb.kaon2;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * Wraps a database connection and manages pools of <code>BindingsTable</code> objects created on it.
 */
public class PooledConnection {
    
    /**
     * The pool to which this manager is released.
     */
    protected final ConnectionPool registry;
    
    /**
     * The connection to the database.
     */
    protected final Connection connection;

    /**
     * The database specifics object to use.
     */
    protected final DatabaseSpecifics databaseSpecifics;

    /**
     * Pools of available <code>BindingsTable</code>s.
     * The pools are hashed on the table structure.
     */
    protected final Map<IntArrayKey,List<BindingsTable>> pools;

    /**
     * A counter appended to the bindings table name prefix in order to make table names unique.
     */
    protected int tableCounter;

    /**
     * The pools start empty; acquire creates tables on demand.
     */
    public PooledConnection(ConnectionPool registry,Connection connection,DatabaseSpecifics databaseSpecifics) {
        this.registry=registry;
        this.connection=connection;
        this.databaseSpecifics=databaseSpecifics;
        this.pools=new HashMap<IntArrayKey,List<BindingsTable>>();
    }

    /**
     * Makes the wrapped connection available for subsequent use.
     */
    public void release() {
        // ends the transaction; one that an error aborted cannot commit and is rolled back
        try {
            this.connection.commit();
        }
        catch (SQLException e) {
            try {
                this.connection.rollback();
            }
            catch (SQLException e2) {
                // the pool checks whether the connection is still usable
            }
        }
        // The connection goes back to the pool whether the commit, the rollback, or neither
        // succeeded.
        this.registry.releaseConnection(this);
    }

    /**
     * Returns the wrapped connection.
     */
    public Connection getConnection() {
        return this.connection;
    }

    /**
     * Returns the database specifics object to use for this connection.
     * 
     * @return the database specifics object to use for this connection
     */
    public DatabaseSpecifics getDatabaseSpecifics() {
        return this.databaseSpecifics;
    }
    
    /**
     * Destroys all tables in the pool and closes the connection. 
     */
    public void close() throws SQLException {
        int breakFlag = ConnectionFlags.breakFlag;
        // If destroying a table throws, the pools are not cleared and the connection is not
        // closed.
        for (List<BindingsTable> list : this.pools.values()) {
            for (int i = 0; i < list.size(); i++) {
                BindingsTable table = list.get(i);
                table.destroy();
                if (breakFlag != 0)
                    break;
            }
            if (breakFlag != 0)
                break;
        }
        this.pools.clear();
        this.connection.close();
    }

    /**
     * Acquires a bindings table with the specified structure.
     * 
     * @param structure the vector representing the structure of the bindings table
     * @throws SQLException when the creation fails for some reason
     */
    public BindingsTable acquire(int[] structure) throws SQLException,KAON2Exception {
        List<BindingsTable> list = getPool(structure);
        if (list.isEmpty()) {
            // Names are the prefix followed by a per-connection running number, e.g. the prefix
            // plus "0", then plus "1". The counter advances before createTable, so a failed
            // creation never reuses a number.
            String name = this.databaseSpecifics.getBindingsTableNamePrefix() + this.tableCounter++;
            // createTable commits, so the table exists before the wrapper is built.
            createTable(name, structure);
            try {
                return new BindingsTable(this, name, structure);
            }
            catch (SQLException e) {
                // If building the wrapper fails, a statement naming the new table is run before
                // the error is rethrown. An error from that statement replaces the original one.
                Statement stmt = this.connection.createStatement();
                try {
                    stmt.executeUpdate(statementPrefix + name);
                }
                finally {
                    stmt.close();
                }
                throw e;
            }
        }
        else
            return list.remove(list.size() - 1);
    }

    /**
     * Releases the specified bindings table into the pool.
     * 
     * @param table the bindings table to release
     */
    public void recycle(BindingsTable table) {
        // The table joins the pool of its own structure, ready for the next acquire with that
        // structure.
        getPool(table.structure).add(table);
    }

    /**
     * Returns the pool of bindings tables with a given structure.
     * 
     * @param structure the vector representing the structure of the bindings table
     * @return the corresponding table pool
     */
    protected List<BindingsTable> getPool(int[] structure) {
        IntArrayKey key = new IntArrayKey(structure);
        List<BindingsTable> list = this.pools.get(key);
        // A list is created on first look-up, so even an acquire that finds no table leaves an
        // empty entry in the map.
        if (list == null) {
            list = new ArrayList<BindingsTable>(2);
            this.pools.put(key, list);
        }
        return list;
    }

    /**
     * Creates a bindings table with a given name and structure.
     * 
     * @param name a name of the table to create
     * @param structure the vector representing the structure of the bindings table
     */
    protected void createTable(String name, int[] structure) throws SQLException,KAON2Exception {
        String create = this.databaseSpecifics.getCreateBindingsTableString(name, structure);
        Statement stmt = this.connection.createStatement();
        try {
            stmt.executeUpdate(create);
            // commit the new table, so that a later rollback keeps it
            this.connection.commit();
        }
        finally {
            stmt.close();
        }
    }

    private static final String statementPrefix;

    static {
        // Decodes the statement prefix.
        char[] chars = "".toCharArray();
        int index = 0;
        if (index < chars.length) do {
            int key;
            switch (index % 5) {
                case 0:
                    key = 114;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 83;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
            index++;
        } while (index < chars.length);
        statementPrefix = new String(chars).intern();
    }

}
