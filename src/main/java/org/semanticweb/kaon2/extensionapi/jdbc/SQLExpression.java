package org.semanticweb.kaon2.extensionapi.jdbc;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * An expression that is supposed to occur inside SQL column.
 */
public interface SQLExpression {
    
    /** A data type of the bindings table (Binding)Object. */
    public static final int TYPE_BINDING_OBJECT=1;

    /** A data type of the bindings table: string. */
    public static final int TYPE_STRING=2;

    /** A data type of the bindings table: integer. */
    public static final int TYPE_INTEGER=3;
    
    /** A data type of the bindings table: short integer. */
    public static final int TYPE_SHORT=4;

    /** A data type of the bindings table: byte. */
    public static final int TYPE_BYTE=5;

    /** A data type of the bindings table: float. */
    public static final int TYPE_FLOAT=6;

    /** A data type of the bindings table: double. */
    public static final int TYPE_DOUBLE=7;

    /** A data type of the bindings table: date. */
    public static final int TYPE_DATE=8;

    /** A data type of the bindings table: boolean. */
    public static final int TYPE_BOOLEAN=9;

    /**
     * @return the data type of this expression. The return value equals one of SQLExpression.TYPE_* values
     */
    public int getType();
    
    /**
     * Append the expression to a StringBuffer.
     * 
     * @param out       a StringBuffer to write this expression to
     * @param dbSpecifics 
     *                  database-specific settings
     * @throws KAON2Exception
     *                  if an error occurs
     */
    public void writeExpression(StringBuffer out, DatabaseSpecifics dbSpecifics) throws KAON2Exception;
    
    /**
     * @return  true if this expression always holds
     */
    public boolean isTautology();
    
    /**
     * @return  the hash code of this SQLExpression
     */
    public int hashCode();
    
    /**
     * Checks whether this SQLExpression equals another object.
     * 
     * @param other   an object to compare <code>this</code> with
     * @return  true if <code>this</code> and <code>other</code> are interchangeable, false otherwise
     */
    public boolean equals(Object other);
    
}
