/*
 * Holds a fixed kind, two objects and two term indices, and uses the indices to wrap a term
 * through a TermFactory on the left or the right side. The wrapping differs between the NORMAL
 * kind and every other kind. Equality and hashing look only at the kind and the two indices.
 */
package org.semanticweb.kaon2;

public class BindingPattern {

	public final static int NORMAL=1;

	protected final int kind;
	protected final Object left;
	protected final Object right;
	protected final int leftIndex;
	protected final int rightIndex;

	private static String[] strings;

	static {
		// Sets the two fixed text pieces used by toString: strings[1] goes before the kind and
		// strings[0] after the right object.
		String[] decoded=new String[2];
		decoded[0]=decode("");
		decoded[1]=decode("");
		strings=decoded;
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		int i=0;
		if (i<chars.length) do {
			int key;
			switch (i%5) {
				case 0:
					key=51;
					break;
				case 1:
					key=125;
					break;
				case 2:
					key=42;
					break;
				case 3:
					key=82;
					break;
				default:
					key=67;
					break;
			}
			chars[i]=(char)(chars[i]^key);
			i++;
		} while (i<chars.length);
		return new String(chars).intern();
	}

	public BindingPattern(int kind, Object left, Object right, int leftIndex, int rightIndex) {
		this.kind = kind;
		this.left = left;
		this.right = right;
		this.leftIndex = leftIndex;
		this.rightIndex = rightIndex;
	}

	public int getLeftIndex() {
		return leftIndex;
	}

	public int getRightIndex() {
		return rightIndex;
	}

	public int getKind() {
		return kind;
	}

	/**
	 * For NORMAL, t is wrapped once with leftIndex. For any other kind it is wrapped with
	 * rightIndex first and leftIndex outside that. For example, kind 2 with leftIndex 3 and
	 * rightIndex 5 gives makeTerm(true,3,makeTerm(true,5,t)).
	 */
	public Term2 applyLeft(TermFactory termFactory, Term2 t) {
		if (kind==NORMAL)
			return termFactory.makeTerm(true, leftIndex, t);
		return termFactory.makeTerm(true, leftIndex, termFactory.makeTerm(true, rightIndex, t));
	}

	/**
	 * For kinds other than NORMAL the right side is t itself, unwrapped, because applyLeft has
	 * already put rightIndex inside its own term.
	 */
	public Term2 applyRight(TermFactory termFactory, Term2 t) {
		if (kind==NORMAL)
			return termFactory.makeTerm(true, rightIndex, t);
		return t;
	}

	public String toString() {
		return strings[1]+kind+"<"+left.toString()+","+right.toString()+strings[0];
	}

	public boolean equals(Object object) {
		if (this==object) return true;
		if (!(object instanceof BindingPattern)) return false;
		BindingPattern other=(BindingPattern)object;
		// The left and right objects are ignored, so two patterns with the same kind and indices
		// are equal even if they hold different objects. This is consistent with hashCode.
		return kind==other.kind && leftIndex==other.leftIndex && rightIndex==other.rightIndex;
	}

	public int hashCode() {
		// Summing means triples such as (1,2,3) and (1,3,2) collide. That affects only hash
		// spread, because equals decides equality.
		return kind+leftIndex+rightIndex;
	}
}
