package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.DatabaseSpecifics;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * An SQL expression with two operands, written as <code>(left operator right)</code> with the operator
 * returned by {@link #getOperator()}.
 */
public abstract class BinarySQLExpression implements SQLExpression {
    /** The left operand. */
    protected final SQLExpression left;
    /** The right operand. */
    protected final SQLExpression right;

    /**
     * Creates an expression from an array of exactly two operands.
     *
     * @param operands the operands
     * @throws KAON2Exception if there are not exactly two operands
     */
    public BinarySQLExpression(SQLExpression[] operands) throws KAON2Exception {
        // Checked here because BuiltinRegistry creates expressions by reflection from however many
        // arguments were translated.
        if (operands.length!=2)
            throw new KAON2Exception("A binary SQL expression needs two operands, not "+operands.length+".");
        this.left=operands[0];
        this.right=operands[1];
    }

    public BinarySQLExpression(SQLExpression left,SQLExpression right) {
        this.left=left;
        this.right=right;
    }

    /**
     * @return the SQL text of the operator
     */
    public abstract String getOperator();

    public SQLExpression getLeft() {
        return left;
    }

    public SQLExpression getRight() {
        return right;
    }

    public void writeExpression(StringBuffer out,DatabaseSpecifics dbSpecifics) throws KAON2Exception {
        // The parentheses keep the grouping whatever the operator precedence: left (a + b),
        // operator * and right c give ((a + b) * c).
        out.append('(');
        left.writeExpression(out,dbSpecifics);
        out.append(' ');
        out.append(getOperator());
        out.append(' ');
        right.writeExpression(out,dbSpecifics);
        out.append(')');
    }

    public boolean isTautology() {
        return false;
    }

    @Override
    public int hashCode() {
        // The class is part of the hash, so expressions with the same operands but different
        // operators usually hash apart; this agrees with equals.
        return getClass().hashCode()+7*left.hashCode()+31*right.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (this==other)
            return true;
        // Exact class comparison: equal operands under a different operator class are unequal, and
        // a subclass never equals its superclass.
        if (other==null || !getClass().equals(other.getClass()))
            return false;
        BinarySQLExpression expression=(BinarySQLExpression)other;
        return left.equals(expression.left) && right.equals(expression.right);
    }
}
