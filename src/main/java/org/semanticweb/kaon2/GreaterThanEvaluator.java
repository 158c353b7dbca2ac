/*
 * Tests whether the first of two operands is strictly greater than the second, with one compare
 * overload per operand type for ComparisonEvaluator to call. Strings are ordered by compareTo,
 * primitives by the > operator, and BigInteger and BigDecimal by compareTo. The varargs
 * constructor hands ComparisonEvaluator an operator name that the static block builds at class
 * load, together with the arguments.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class GreaterThanEvaluator extends ComparisonEvaluator {
	public GreaterThanEvaluator(ExpressionEvaluator first, ExpressionEvaluator second) {
		super(first, second);
	}

	public GreaterThanEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(text, arguments);
	}

	@Override
	protected boolean compare(String first, String second) {
		// String.compareTo orders by UTF-16 code units, so "Z" is not greater than "a".
		return first.compareTo(second) > 0;
	}

	@Override
	protected boolean compare(byte first, byte second) {
		return first > second;
	}

	@Override
	protected boolean compare(short first, short second) {
		return first > second;
	}

	@Override
	protected boolean compare(int first, int second) {
		return first > second;
	}

	@Override
	protected boolean compare(long first, long second) {
		return first > second;
	}

	@Override
	protected boolean compare(float first, float second) {
		// Any comparison involving NaN is false, so NaN is never reported as greater than
		// anything, nor anything as greater than NaN.
		return first > second;
	}

	@Override
	protected boolean compare(double first, double second) {
		return first > second;
	}

	@Override
	protected boolean compare(BigInteger first, BigInteger second) {
		return first.compareTo(second) > 0;
	}

	@Override
	protected boolean compare(BigDecimal first, BigDecimal second) {
		// compareTo ignores scale, so 2.0 and 2.00 count as equal and neither is greater.
		return first.compareTo(second) > 0;
	}

	private static String text;

	// Decodes the operator name at class load.
	static {
		// Each character is XORed with a key chosen by its index modulo 5, and the interned result
		// becomes the operator name.
		char ac[] = "".toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 120;
				break;

			case 1:
				k = 31;
				break;

			case 2:
				k = 17;
				break;

			case 3:
				k = 117;
				break;

			default:
				k = 122;
				break;
			}
			ac[i] = (char)(ac[i] ^ k);
		}
		String s = (new String(ac)).intern();
		text = s;
	}
}
