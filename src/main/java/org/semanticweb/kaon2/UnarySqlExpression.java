package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * A class representing unary SQL expressions, written as a prefix returned by getPrefix() followed by the operand.
 */
public abstract class UnarySqlExpression implements SQLExpression {
    protected final SQLExpression operand;

    public UnarySqlExpression(final SQLExpression[] operands) throws KAON2Exception {
        if (operands.length != 1) {
            throw new KAON2Exception((UnarySqlExpression.errorMessage));
        }
        this.operand = operands[0];
    }

    /**
     * Returns the expression type, which is the type of the operand.
     *
     * @return the expression type.
     */
    @Override
    public int getType() {
        return this.operand.getType();
    }

    /**
     * Writes the expression to the given buffer, using the given database specifics for the
     * representation of individual commands.
     *
     * @param buffer the buffer to write the expression to.
     * @param databaseSpecifics the specifics of the database that uses this expression.
     * @throws KAON2Exception if an error occurs.
     */
    @Override
    public void writeExpression(final StringBuffer buffer, final DatabaseSpecifics databaseSpecifics) throws KAON2Exception {
        buffer.append('(');
        buffer.append(getPrefix());
        this.operand.writeExpression(buffer, databaseSpecifics);
        buffer.append(')');
    }

    /**
     * Returns true if this expression is a tautology, and false if it is not. The default
     * implementation always returns false.
     *
     * @return true if this expression is a tautology, and false if it is not
     */
    @Override
    public boolean isTautology() {
        return false;
    }

    /**
     * Returns a hash code.
     *
     * @return a hash code.
     */
    @Override
    public int hashCode() {
        return this.operand.hashCode() + getPrefix().hashCode();
    }

    /**
     * Returns true if this expression equals the given object.
     *
     * @param object an object.
     * @return true if this expression equals the given object.
     */
    @Override
    public boolean equals(final Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || !this.getClass().equals(object.getClass())) {
            return false;
        }
        return this.operand.equals(((UnarySqlExpression) object).operand);
    }

    /**
     * Returns the prefix of this expression.
     *
     * @return the prefix of this expression.
     */
    protected abstract String getPrefix();

    private static String errorMessage;

    static {
        final String raw = "";
        final char[] cs = raw.toCharArray();
        for (int i = 0; i < cs.length; ++i) {
            final int k;
            switch (i % 5) {
                case 0:
                    k = 48;
                    break;
                case 1:
                    k = 27;
                    break;
                case 2:
                    k = 38;
                    break;
                case 3:
                    k = 115;
                    break;
                default:
                    k = 71;
                    break;
            }
            cs[i] = (char) (cs[i] ^ k);
        }
        UnarySqlExpression.errorMessage = String.valueOf(cs).intern();
    }
}
