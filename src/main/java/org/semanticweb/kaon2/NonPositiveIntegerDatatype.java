package org.semanticweb.kaon2;

import java.math.BigInteger;

/**
 * The <code>nonPositiveInteger</code> data type.
 * <p>
 * This data type is represented by values of the type <code>byte</code>, <code>short</code>,
 * <code>int</code>, <code>long</code>, or <code>BigInteger</code>. A <code>byte</code>, <code>short</code>,
 * <code>int</code> or <code>long</code> literal value matches this data type iff it is non-positive.
 * A <code>BigInteger</code> literal value matches this data type iff it is non-positive.
 * <p>
 */
class NonPositiveIntegerDatatype extends IntegerDatatype {

	private static String string;

	static {
		string=decode("");
	}

	/** Removes the XOR mask from an encoded string literal. */
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		for (int index=0;index<chars.length;index++) {
			int mask;
			switch (index%5) {
				case 0:
					mask=103;
					break;
				case 1:
					mask=93;
					break;
				case 2:
					mask=75;
					break;
				case 3:
					mask=1;
					break;
				default:
					mask=90;
					break;
			}
			chars[index]=(char)(chars[index]^mask);
		}
		return new String(chars).intern();
	}

	NonPositiveIntegerDatatype() {
		super();
	}
	
	// Basic operators.

	@Override
	public boolean isDatatypeInstance(Object value) {
		if (value instanceof Byte)
			return ((Byte)value).byteValue()<=0;
		else if (value instanceof Short)
			return ((Short)value).shortValue()<=0;
		else if (value instanceof Integer)
			return ((Integer)value).intValue()<=0;
		else if (value instanceof Long)
			return ((Long)value).longValue()<=0;
		else if (value instanceof BigInteger)
			return ZERO.compareTo((BigInteger)value)>=0;
		return false;
	}
	
	// Accessors.
	
	@Override
	public String getDatatypeURI() {
		return string;
	}

}
