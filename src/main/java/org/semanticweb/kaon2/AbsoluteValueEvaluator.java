/*
 * Computes the absolute value of a single numeric argument at whatever width the NumericEvaluator
 * base class selects. The constructor rejects any argument count other than one, using a message
 * built in the static block at class load. Byte and short negate in int and cast back; the wider
 * types use Math.abs or the abs method of BigInteger or BigDecimal after converting the argument.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class AbsoluteValueEvaluator extends NumericEvaluator {
	public AbsoluteValueEvaluator(ExpressionEvaluator... arguments) throws KAON2Exception {
		super(arguments);
		// The base constructor has already received the arguments, so this check runs after it.
		if (arguments.length != 1)
			throw new KAON2Exception(text);
	}

	@Override
	protected byte computeByte(Number numbers[]) {
		byte value = numbers[0].byteValue();
		// The negation happens in int and the cast narrows it back: -5 gives 5, but -128 gives
		// 128, which the cast wraps back to -128.
		return value >= 0 ? value : (byte)-value;
	}

	@Override
	protected short computeShort(Number numbers[]) {
		short value = numbers[0].shortValue();
		return value >= 0 ? value : (short)-value;
	}

	@Override
	protected int computeInt(Number numbers[]) {
		return Math.abs(numbers[0].intValue());
	}

	@Override
	protected long computeLong(Number numbers[]) {
		return Math.abs(numbers[0].longValue());
	}

	@Override
	protected float computeFloat(Number numbers[]) {
		return Math.abs(numbers[0].floatValue());
	}

	@Override
	protected double computeDouble(Number numbers[]) {
		return Math.abs(numbers[0].doubleValue());
	}

	@Override
	protected BigInteger computeBigInteger(Number numbers[]) throws KAON2Exception {
		return toBigInteger(numbers[0]).abs();
	}

	@Override
	protected BigDecimal computeBigDecimal(Number numbers[]) throws KAON2Exception {
		return toBigDecimal(numbers[0]).abs();
	}

	private static String text;

	// Decodes the argument-count error message at class load.
	static {
		// Each character is XORed with a key that cycles through five values by index modulo 5,
		// and the result is interned before being stored in text.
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
