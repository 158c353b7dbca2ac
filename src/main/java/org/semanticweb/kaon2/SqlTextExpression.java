/*
 * Supplies the prefix text for a unary SQL expression, and passes the operand expressions to
 * UnarySqlExpression unchanged. The prefix is a static string built once at class load by an XOR
 * loop whose key cycles through five values by character index.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class SqlTextExpression extends UnarySqlExpression {
	public SqlTextExpression(SQLExpression aexpression[]) throws KAON2Exception {
		super(aexpression);
	}

	@Override
	public String getPrefix() {
		return text;
	}

	private static String text;

	// Decodes the prefix text at class load.
	static {
		char ac[] = "".toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 62;
				break;

			case 1:
				k = 103;
				break;

			case 2:
				k = 58;
				break;

			case 3:
				k = 122;
				break;

			default:
				k = 87;
				break;
			}
			ac[i] = (char)(ac[i] ^ k);
		}
		String s = (new String(ac)).intern();
		text = s;
	}
}
