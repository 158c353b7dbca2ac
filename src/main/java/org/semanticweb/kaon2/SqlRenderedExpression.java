/*
 * SQL expression node whose operator text is a fixed static string, built once by the class
 * initializer. Construction and everything else come from SqlNodeBase, which receives the operand
 * expressions.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.jdbc.SQLExpression;

public class SqlRenderedExpression extends SqlNodeBase {
  private static String sqlText;

  public SqlRenderedExpression(SQLExpression[] expressions)  throws KAON2Exception
  {
    super(expressions);
  }

  @Override
  public String getOperator()
  {
    // Every node returns the same interned String instance.
    return sqlText;
  }

  static
  {
    // each character is XORed with a five-value repeating mask
    char[] chars = "".toCharArray();

    // Mask slot i%5 repeats every five characters.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 31; break;
        case 1: mask = 42; break;
        case 2: mask = 32; break;
        case 3: mask = 56; break;
        default: mask = 73; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }

    sqlText = new String(chars).intern();
  }
}
