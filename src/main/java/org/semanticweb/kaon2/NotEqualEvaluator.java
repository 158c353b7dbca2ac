/*
 * Evaluates two sub-expressions against the same context and terms, and wraps whether their
 * results differ as a Boolean constant term. The operator name passed to the base class by the
 * varargs constructor is built once by the static initializer.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluatorContext;

public class NotEqualEvaluator extends ExpressionEvaluatorBase
{
  public NotEqualEvaluator(ExpressionEvaluator firstEvaluator, ExpressionEvaluator secondEvaluator)
  {
    super(firstEvaluator, secondEvaluator);
  }

  /**
   * Reads the static name, which the class initializer has already set before any constructor can
   * run.
   */
  public NotEqualEvaluator(ExpressionEvaluator... evaluators) throws KAON2Exception
  {
    super(name, evaluators);
  }

  @Override
  public Term evaluate(ExpressionEvaluatorContext context, Term[] terms)
    throws KAON2Exception
  {
    Term firstTerm = this.left.evaluate(context, terms);
    Term secondTerm = this.right.evaluate(context, terms);

    // Two nulls or the same reference give false, and a null first term with a non-null second
    // gives true; otherwise the result is the negation of equals, so two equal but separate terms
    // give false.
    return KAON2Manager.factory().constant(Boolean.valueOf((firstTerm != secondTerm) && ((firstTerm == null) || (!firstTerm.equals(secondTerm)))));
  }

  private static String name;

  static
  {
    // each character is XORed with a five-value repeating mask
    char[] chars = "".toCharArray();

    // Position i uses mask slot i%5, so positions 0, 5 and 10 share one mask.
    for (int i = 0; i < chars.length; i++) {
      int mask;
      switch (i % 5) {
        case 0: mask = 121; break;
        case 1: mask = 79; break;
        case 2: mask = 56; break;
        case 3: mask = 34; break;
        default: mask = 58; break;
      }
      chars[i] = (char) (chars[i] ^ mask);
    }

    // intern() makes name the canonical pooled String instance.
    name = new String(chars).intern();
  }
}
