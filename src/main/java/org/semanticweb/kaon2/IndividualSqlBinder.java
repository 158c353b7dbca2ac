package org.semanticweb.kaon2;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * This class is responsible for binding parameters 
 * of the generated SQL query. It is identical to its super class
 * apart from the fact that it checks for potential parameters or results that
 * represent Individuals.
 */
public class IndividualSqlBinder extends PreparedSQLQuery {
    public IndividualSqlBinder(final InterruptFlag flag, final BindingContext context, final PredicateResolver resolver, final Cursor2 cursor, final Variable[] inputArgs, final Variable[] outputArgs, final SQLQuery optFilter) throws KAON2Exception {
        super(flag, context, resolver, cursor, inputArgs, outputArgs, optFilter);
    }

    /**
     * Binds the specified object to the specified parameter index of the specified statement. For individual
     * columns, the URI prefix of the column is stripped from the individual's URI before binding.
     *
     * @param object          the object to bind.
     * @param type            the mapping of the column corresponding to this object.
     * @param parameterIndex  the index of the parameter in the statement.
     * @param preparedStatement the specified database statement.
     * @return false if the object was set; true otherwise.
     * @throws SQLException if an error occurs during parameter setting.
     */
    @Override
    protected boolean bindParameter(Object object, final SQLParameter type, final int parameterIndex, final PreparedStatement preparedStatement) throws SQLException {
        if (!(type instanceof IndividualColumnMapping)) {
            return super.bindParameter(object, type, parameterIndex, preparedStatement);
        }
        if (object instanceof Constant) {
            object = ((Constant)object).getValue();
        }
        if (!(object instanceof Individual)) {
            return true;
        }
        String objectURI = ((Individual)object).getURI();
        String prefix = ((IndividualColumnMapping)type).getUriPrefix();
        if (!objectURI.startsWith(prefix)) {
            return true;
        }
        objectURI = objectURI.substring(prefix.length());
        switch (type.getType()) {
            case SQLExpression.TYPE_STRING:
                preparedStatement.setString(parameterIndex, objectURI);
                return false;
            case SQLExpression.TYPE_INTEGER:
                try {
                    preparedStatement.setInt(parameterIndex, Integer.parseInt(objectURI));
                    return false;
                }
                catch (NumberFormatException ex) {
                    return true;
                }
        }
        throw new SQLException((IndividualSqlBinder.messageParts[0]) + type.getName() + (IndividualSqlBinder.messageParts[1]));
    }

    /**
     * Reads the value of the specified column from the provided result set.
     *
     * @param column the expression that represents the result set column.
     * @param i       the column index.
     * @param set     the result set with the columns.
     * @return the value read from the given column.
     * @throws SQLException if an error occurs during result set processing.
     */
    @Override
    protected Object readColumn(final SQLColumn column, final int i, final ResultSet set) throws SQLException {
        if ((column instanceof MappedColumnExpression) && ((((MappedColumnExpression)column).mapping instanceof IndividualColumnMapping))) {
            final String uriPrefix = ((IndividualColumnMapping)(((MappedColumnExpression)column).mapping)).getUriPrefix();
            switch (column.getType()) {
                case SQLExpression.TYPE_STRING:
                    return KAON2Manager.factory().individual(uriPrefix + set.getString(i));
                case SQLExpression.TYPE_INTEGER:
                    return KAON2Manager.factory().individual(uriPrefix + set.getInt(i));
            }
            throw new SQLException((IndividualSqlBinder.messageParts[0]) + ((MappedColumnExpression)column).mapping.getName() + (IndividualSqlBinder.messageParts[1]));
        }
        return super.readColumn(column, i, set);
    }
    
    public static IndividualSqlBinder create(final RuleVisitor visitor, final InterruptFlag flag, final BindingContext context, final PredicateResolver resolver, final Cursor2 cursor, final Variable[] inputArgs, final Variable[] outputArgs, final SQLQuery optFilter) throws KAON2Exception {
        if (visitor == null) {
            return new IndividualSqlBinder(flag, context, resolver, cursor, inputArgs, outputArgs, optFilter);
        }
        return new ListeningRuleNode(visitor, flag, context, resolver, cursor, inputArgs, outputArgs, optFilter);
    }

    private static String[] messageParts;

    static {
        final String[] raw = { "", "" };
        final String[] decoded = new String[raw.length];
        for (int n = 0; n < raw.length; n++) {
            final char[] cs = raw[n].toCharArray();
            for (int i = 0; i < cs.length; ++i) {
                final int k;
                switch (i % 5) {
                    case 0:
                        k = 83;
                        break;
                    case 1:
                        k = 123;
                        break;
                    case 2:
                        k = 1;
                        break;
                    case 3:
                        k = 26;
                        break;
                    default:
                        k = 86;
                        break;
                }
                cs[i] = (char)(cs[i] ^ k);
            }
            decoded[n] = String.valueOf(cs).intern();
        }
        IndividualSqlBinder.messageParts = decoded;
    }
}
