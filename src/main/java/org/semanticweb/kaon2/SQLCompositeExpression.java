/*
 * Combines several SQL expressions as the operands of one node: the constructor hands the array to
 * SqlNodeBase, and getOperator returns one class-wide string that the static initializer sets once
 * when the class loads.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

/**
 * An SQL expression built from several SQL expressions as operands.
 */
public class SQLCompositeExpression extends SqlNodeBase {
	/**
	 * Any KAON2Exception comes from the base constructor; this constructor adds no checks of its
	 * own.
	 */
	public SQLCompositeExpression(SQLExpression[] expressions) throws KAON2Exception {
		super(expressions);
	}

	/**
	 * Gets the type name of the expression.
	 */
	@Override
	public String getOperator() {
		return typeName;
	}

    private static String typeName;
    static {
        char[] chars = "".toCharArray();
        int key;
        for (int i = 0; i < chars.length; ++i) {
            switch (i % 5) {
                case 0:
                    key = 125;
                    break;
                case 1:
                    key = 22;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 123;
                    break;
                default:
                    key = 123;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        typeName = new String(chars).intern();
    }
}
