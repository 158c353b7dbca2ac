package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class AbsoluteValueEvaluator extends NumericEvaluator {
	public AbsoluteValueEvaluator(ExpressionEvaluator... aexpressionevaluator) throws KAON2Exception {
		super(aexpressionevaluator);
		if (arguments.length != 1)
			throw new KAON2Exception(text);
	}

	@Override
	protected byte computeByte(Number anumber[]) {
		byte byte0 = anumber[0].byteValue();
		return byte0 >= 0 ? byte0 : (byte)-byte0;
	}

	@Override
	protected short computeShort(Number anumber[]) {
		short word0 = anumber[0].shortValue();
		return word0 >= 0 ? word0 : (short)-word0;
	}

	@Override
	protected int computeInt(Number anumber[]) {
		return Math.abs(anumber[0].intValue());
	}

	@Override
	protected long computeLong(Number anumber[]) {
		return Math.abs(anumber[0].longValue());
	}

	@Override
	protected float computeFloat(Number anumber[]) {
		return Math.abs(anumber[0].floatValue());
	}

	@Override
	protected double computeDouble(Number anumber[]) {
		return Math.abs(anumber[0].doubleValue());
	}

	@Override
	protected BigInteger computeBigInteger(Number anumber[]) throws KAON2Exception {
		return toBigInteger(anumber[0]).abs();
	}

	@Override
	protected BigDecimal computeBigDecimal(Number anumber[]) throws KAON2Exception {
		return toBigDecimal(anumber[0]).abs();
	}

	private static String text;

	// Decodes the argument-count error message at class load.
	static {
		char ac[] = "".toCharArray();
		for (int i = 0; i < ac.length; i++) {
			int k;
			switch (i % 5) {
			case 0:
				k = 35;
				break;

			case 1:
				k = 99;
				break;

			case 2:
				k = 75;
				break;

			case 3:
				k = 22;
				break;

			default:
				k = 70;
				break;
			}
			ac[i] = (char)(ac[i] ^ k);
		}
		String s = (new String(ac)).intern();
		text = s;
	}
}
