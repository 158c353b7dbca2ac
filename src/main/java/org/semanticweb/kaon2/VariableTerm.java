/*
 * Represents a variable as a leaf term identified by an integer index. It reports kind and arity
 * 0, so recursive walks over getKind children, such as renaming, stop at it, and it is compatible
 * only with the very same instance. appendTo writes X followed by the index, while toString and
 * format give the bare index.
 */
package org.semanticweb.kaon2;

public class VariableTerm extends Term2 {
	protected final int index;

	public VariableTerm(Header arity, int index) {
		super(arity, true, -1, -1);
		this.index = index;
	}

	public final int getIndex() {
		return index;
	}

	@Override
	public int getKind() {
		return 0;
	}

	@Override
	public int getArity() {
		return 0;
	}

	@Override
	public boolean isVariable() {
		return true;
	}

	@Override
	public Term2 copyWith(int position) {
		// A variable has no arguments, so every position is out of range and throws.
		throw new ArrayIndexOutOfBoundsException(text);
	}

	@Override
	public boolean isCompatible(Term2 other) {
		return this == other;
	}

	@Override
	public void appendTo(StringBuffer buffer, boolean negated) {
		buffer.append('X');
		buffer.append(index);
	}

	@Override
	public void appendTo(StringBuffer buffer, boolean negated, TermFactory factory) {
		appendTo(buffer, negated);
	}

	@Override
	public String format(TermFactory factory) {
		return toString();
	}

	@Override
	public String toString() {
		return "" + index;
	}

	private static String text;
	static
	{
		char[] chars = "".toCharArray();
		for(int i = 0; i < chars.length; ++i) {
			int key;
			switch(i % 5) {
				case 0: key = 104;
				          break;
				case 1: key = 43;
				          break;
				case 2: key = 120;
				          break;
				case 3: key = 45;
				          break;
				default: key = 1;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		String tempstr = new String(chars).intern();
		text = tempstr;
	}
}
