/*
 * Hands out JDBC connections, reusing idle ones and opening new ones through DriverManager until
 * maxConnections are in use. Every method is synchronized on the pool, so the idle and busy lists
 * change together and a connection is always in at most one of them. A caller takes a connection
 * with getConnection and must give it back with releaseConnection. That call returns it to the
 * idle list and wakes threads waiting for a free slot. closeAll closes every tracked connection,
 * idle or busy, and empties both lists.
 */
package org.semanticweb.kaon2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;

/**
 * A simple pool of SQL connections.
 */
public class ConnectionPool {

    /** The list of idle connections. */
    protected final List<PooledConnection> idleConnections;
    /** The list of busy connections. */
    protected final List<PooledConnection> busyConnections;
    /** The maximum number of connections to open. */
    protected final int maxConnections;
    /** The URL to use for accessing the database. */
    protected final String url;
    /** The user name to use for accessing the database. */
    protected final String user;
    /** The password for the datatabase. */
    protected final String password;
    /** The database specifics. */
    protected final DatabaseSpecifics specifics;

    /** 
     * Creates a new connection pool.
     *
     * @param url the URL for the database access
     * @param user the user name to use for accessing the database
     * @param password the password to use 
     * @param maxConnections the maximum number of connections to open
     */
    public ConnectionPool(DatabaseSpecifics specifics,String url,String user,String password,int maxConnections) {
        this.specifics=specifics;
        this.url=url;
        this.user=user;
        this.password=password;
        this.maxConnections=maxConnections;
        this.idleConnections=new ArrayList<PooledConnection>();
        this.busyConnections=new ArrayList<PooledConnection>();
    }

    /**
     * Gets a connection.
     *
     * @return a connection
     * @throws SQLException if a connection cannot be given
     */
    public synchronized PooledConnection getConnection() throws SQLException {
        // Blocks only when nothing is idle and the busy count has reached the cap. The loop
        // re-checks after each wake-up because notifyAll in releaseConnection wakes every waiter,
        // and another thread may take the freed slot first.
        while (idleConnections.size()==0 && busyConnections.size()==maxConnections) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt while waiting is reported as an SQLException, so callers handle a
                // single exception type.
                throw new SQLException(decodedStrings[1]);
            }
        }

        PooledConnection connection;
        if (idleConnections.size()!=0) {
            // Taking the last idle entry removes from the end of the ArrayList without shifting
            // any elements, so reuse is last-in, first-out.
            connection=idleConnections.remove(idleConnections.size()-1);
            busyConnections.add(connection);
            return connection;
        }

        Connection conn;
        // A null user selects the URL-only DriverManager overload, and the password is then not
        // used.
        if (user==null) {
            conn=java.sql.DriverManager.getConnection(url);
        } else {
            conn=java.sql.DriverManager.getConnection(url,user,password);
        }
        // Auto-commit is switched off on every new connection, so work done through the pool is
        // committed only when the caller commits.
        conn.setAutoCommit(false);
        connection=new PooledConnection(this,conn,specifics);
        busyConnections.add(connection);
        return connection;
    }

    public synchronized void releaseConnection(PooledConnection connection) {
        // Releasing a connection that is not busy, for example releasing it twice, is rejected
        // before any list changes.
        if (!busyConnections.remove(connection))
            throw new IllegalArgumentException(decodedStrings[0]);

        try {
            // A connection that is already closed is dropped instead of being returned to idle,
            // yet its busy slot is still freed.
            if (!connection.getConnection().isClosed())
                idleConnections.add(connection);
        } catch (SQLException e) {
            try {
                connection.close();
            } catch (SQLException e2) {
                // ignore
            }
        }
        // The busy count has just dropped, so threads blocked in getConnection are woken to retry.
        notifyAll();
    }

    public synchronized void closeAll() {
        // Close failures are ignored so that one bad connection does not stop the rest from being
        // closed.
        for (PooledConnection connection : idleConnections) {
            try {
                connection.close();
            } catch (SQLException e) {
                // ignore
            }
        }
        idleConnections.clear();

        // Busy connections are closed as well, even though callers may still hold them.
        for (PooledConnection connection : busyConnections) {
            try {
                connection.close();
            } catch (SQLException e) {
                // ignore
            }
        }
        busyConnections.clear();
    }

    private static String[] decodedStrings;

    static {
        // Each message is built from a char array in which every char is XORed with one of five
        // keys, chosen by its position mod 5. For example, index 7 gives 7 % 5 = 2 and key 45. The
        // result is then interned. strings[0] is built first, then strings[1] in the nested loop.
        // The array is stored in decodedStrings only after both are finished.
        String[] strings=new String[2];
        char[] chars="".toCharArray();
        int length=chars.length;
        int index=0;
        int limit=length;
        char[] buffer=chars;
        int state;
        // State 0 transforms one char and state 1 checks whether the array is done. A one-char
        // array starts by transforming; any other length starts at the check. A longer array then
        // falls through to state 0, so an array of length n takes n transform passes.
        if (length==1) {
            state=0;
        } else {
            state=1;
        }
        while (true) {
            if (state==0) {
                char[] target=buffer;
                int offset=index;
                while (true) {
                    char c=target[offset];
                    int key;
                    switch (index % 5) {
                        case 0: key=7; break;
                        case 1: key=94; break;
                        case 2: key=45; break;
                        case 3: key=18; break;
                        default: key=35; break;
                    }
                    target[offset]=(char)(c ^ key);
                    index++;
                    // When this loop runs, limit is nonzero, so it always breaks after handling
                    // exactly one char.
                    if (limit!=0) break;
                    target=buffer;
                    offset=limit;
                }
                state=1;
                continue;
            }
            // The array is complete once index reaches limit.
            if (limit<=index) {
                strings[0]=new String(buffer).intern();
                char[] nextChars="".toCharArray();
                int nextLength=nextChars.length;
                int nextIndex=0;
                int nextLimit=nextLength;
                char[] nextBuffer=nextChars;
                int nextState;
                if (nextLength==1) {
                    nextState=0;
                } else {
                    nextState=1;
                }
                while (true) {
                    if (nextState==0) {
                        char[] target=nextBuffer;
                        int offset=nextIndex;
                        while (true) {
                            char c=target[offset];
                            int key;
                            switch (nextIndex % 5) {
                                case 0: key=7; break;
                                case 1: key=94; break;
                                case 2: key=45; break;
                                case 3: key=18; break;
                                default: key=35; break;
                            }
                            target[offset]=(char)(c ^ key);
                            nextIndex++;
                            if (nextLimit!=0) break;
                            target=nextBuffer;
                            offset=nextLimit;
                        }
                        nextState=1;
                        continue;
                    }
                    if (nextLimit<=nextIndex) {
                        strings[1]=new String(nextBuffer).intern();
                        decodedStrings=strings;
                        break;
                    }
                    nextState=0;
                }
                break;
            }
            state=0;
        }
    }
}
