package org.semanticweb.kaon2;

import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A result column that selects a column of a mapped table; the mapping of the column tells how its values
 * are read back (for example as individuals).
 */
public class MappedColumnExpression extends SQLColumn {
    public final SQLParameter mapping;

    public MappedColumnExpression(SQLExpression expression,SQLParameter mapping) {
        super(expression);
        this.mapping=mapping;
    }

    @Override
    public int getType() {
        // The type comes from the mapping, not from the selected expression.
        return mapping.getType();
    }
}
