package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class GreaterThanEvaluator extends ComparisonEvaluator {
	public GreaterThanEvaluator(ExpressionEvaluator expressionevaluator, ExpressionEvaluator expressionevaluator1) {
		super(expressionevaluator, expressionevaluator1);
	}

	public GreaterThanEvaluator(ExpressionEvaluator... aexpressionevaluator) throws KAON2Exception {
		super(text, aexpressionevaluator);
	}

	@Override
	protected boolean compare(String s, String s1) {
		return s.compareTo(s1) > 0;
	}

	@Override
	protected boolean compare(byte byte0, byte byte1) {
		return byte0 > byte1;
	}

	@Override
	protected boolean compare(short word0, short word1) {
		return word0 > word1;
	}

	@Override
	protected boolean compare(int i, int j) {
		return i > j;
	}

	@Override
	protected boolean compare(long l, long l1) {
		return l > l1;
	}

	@Override
	protected boolean compare(float f, float f1) {
		return f > f1;
	}

	@Override
	protected boolean compare(double d, double d1) {
		return d > d1;
	}

	@Override
	protected boolean compare(BigInteger biginteger, BigInteger biginteger1) {
		return biginteger.compareTo(biginteger1) > 0;
	}

	@Override
	protected boolean compare(BigDecimal bigdecimal, BigDecimal bigdecimal1) {
		return bigdecimal.compareTo(bigdecimal1) > 0;
	}

	private static String text;

	// Decodes the operator name at class load.
	static {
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
