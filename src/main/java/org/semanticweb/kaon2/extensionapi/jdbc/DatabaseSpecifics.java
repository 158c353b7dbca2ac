package org.semanticweb.kaon2.extensionapi.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * JDBC-specific methods for an External Data Source.
 */
public interface DatabaseSpecifics {
    
    /**
     * @return  a prefix for bindings tables inside this database
     */
    public String getBindingsTableNamePrefix();
    
    /**
     * Returns SQL Create statement for a table with the specified name into this database.
     * 
     * @param name      the name of the table to create
     * @param columns   column types (one of the TYPE_ constants, e.g. TYPE_STRING)
     * @throws KAON2Exception
     *                  if an error occurs
     * @return          an SQL CREATE TABLE statement in the dialect of this database
     */
    public String getCreateBindingsTableString(String name, int[] columns) throws KAON2Exception;
    
    /**
     * Appends a specific SQL representation of the specified object to the given StringBuffer.
     *  
     * @param value     the value in question
     * @param buffer    the buffer to write to
     * @throws KAON2Exception
     *                  if an error occurs
     */
    public void appendSQLValue(Object value, StringBuffer buffer) throws KAON2Exception;
    
    /**
     * @return          the name of the JDBC driver class which should be used for connecting to the target RDBMS
     */
    public String getDriverClassName();
    
}
