/*
 * Converts its argument to a Byte with Number.byteValue, so an int such as 300 keeps only its low
 * eight bits and becomes 44; NumberConverter receives the class name and the arguments.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class ByteCastEvaluator extends NumberConverter
{
  public ByteCastEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
    super(ByteCastEvaluator.class.getSimpleName(),arguments);
  }
  @Override
  protected Number convert(Number number) {
    return Byte.valueOf(number.byteValue());
  }
}
