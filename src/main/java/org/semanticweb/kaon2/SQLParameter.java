package org.semanticweb.kaon2;

/**
 * A typed column of a table mapped to a predicate. The same object describes the query parameter that is
 * compared with the column: a value bound to such a parameter is written to the bindings table with the type
 * of the column. The type is one of the TYPE_ constants of
 * {@link org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression}.
 */
public class SQLParameter {
    /** The name of the column, or <code>null</code> for a parameter that no table column stands behind. */
    protected final String name;
    /** The type of the column. */
    protected final int type;

    public SQLParameter(String name,int type) {
        this.name=name;
        this.type=type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // This may return null, for a parameter without a table column.
        return name;
    }

    @Override
    public int hashCode() {
        // A null name hashes as 0, which agrees with equals, where two null names are equal when
        // the types are equal.
        return (name==null ? 0 : name.hashCode())*7+type;
    }

    @Override
    public boolean equals(Object other) {
        if (this==other)
            return true;
        // Classes are compared exactly, so an instance of a subclass never equals a plain
        // SQLParameter.
        if (other==null || !getClass().equals(other.getClass()))
            return false;
        SQLParameter parameter=(SQLParameter)other;
        return type==parameter.type && (name==null ? parameter.name==null : name.equals(parameter.name));
    }
}
