/*
 * Base for binary SQL expressions whose two operands must report the same type. Construction
 * throws KAON2Exception when they differ, so a built instance can use the left operand's type for
 * the whole expression.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * 
 *  Binary expression whose operands must have the same type.
 */
public abstract class TypeCheckedExpression extends BinarySQLExpression {
	private static final String message = decodeString("".toCharArray());
    public TypeCheckedExpression(SQLExpression[] args) throws KAON2Exception {
    	super(args);
    	// The types are compared as ints, so they must be exactly equal.
    	if (left.getType()!=right.getType())
    		throw new KAON2Exception(message);
    }

    public int getType() {
        // The left operand's type stands for both operands, since the constructor made sure they
        // match.
        return left.getType();
    }

	 private static String decodeString(char[] in) {
	    char[] buf = in;
	    for (int i = 0; i < buf.length; i++)
	        buf[i] = (char) (buf[i] ^ (i % 5 == 0 ? 76 : i % 5 == 1 ? 100 : i % 5 == 2 ? 70 : i % 5 == 3 ? 124 : 94));
	    return new String(buf).intern();
	 }
}
