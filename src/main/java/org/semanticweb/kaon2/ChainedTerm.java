/*
 * Builds a one-argument function term over a premise and keeps a chain length: zero for an initial
 * term, started from a kind-0 premise, or carried one past a chained premise. Compatibility is
 * then decided by that length.
 */
package org.semanticweb.kaon2;

/**
 * Represents a chained term.
 */
public class ChainedTerm extends FunctionTerm {

	protected final Term2 premise;
	protected final int chainLength;

	/**
	 * the error message to use when encountering an illegal argument
	 */
	private static String errorMessage;
	
	static {
		String[] encoded = new String[]{
		        "",
		};
		String value = encoded[0];
		char[] chars = value.toCharArray();
		for (int i =0; i<chars.length;++i){
			switch(i%5) {
			case 0:
				chars[i]=(char) (chars[i]^0x67);
				break;
			case 1:
				chars[i]=(char) (chars[i]^0x71);
				break;
			case 2:
				chars[i]=(char) (chars[i]^0x51);
				break;
			case 3:
				chars[i]=(char) (chars[i]^0x5a);
				break;
			default:
				chars[i]=(char) (chars[i]^0x2a);
			}
		}
		value = new String(chars);
		errorMessage = value.intern();
	}
	
	public ChainedTerm(Header header,boolean initial,int start,Term2 premise) {
		// The end passed to the base class is the larger of start and the premise's end, e.g.
		// start 5 and premise end 9 give 9.
		super(header,initial,start,Math.max(start,premise.getEnd()));
		
		this.premise = premise;
		// 10000 is the cap that stays once a chain has reached it
		if (initial)
			this.chainLength = 0;
		else if (this.premise.getKind() == 0)
			this.chainLength = this.premise.isPositive() ? 1 : 10000;
		else if (this.premise instanceof ChainedTerm) {
			ChainedTerm chainedTerm = (ChainedTerm)this.premise;
			// A premise at the cap keeps 10000; otherwise the length grows by one, so a premise of
			// length 3 gives 4.
			if (chainedTerm.chainLength == 10000)
				this.chainLength = 10000;
			else
				this.chainLength = chainedTerm.chainLength+1;
		} else
			throw new IllegalArgumentException(errorMessage);
	}
	
	@Override
	public int getKind() {
		return 1;
	}
	
	@Override
	public Term2 copyWith(int index) {
		switch (index) {
		case 0:
			return this.premise;
		default:
			throw new ArrayIndexOutOfBoundsException(index);
		}
	}
	
	@Override
	public boolean isCompatible(Term2 other) {
		// Headers are compared by reference; a term of length 2 is compatible with one of length
		// 3, but not the other way round.
		return other instanceof ChainedTerm && this.header == ((ChainedTerm)other).header &&
		       this.chainLength <= ((ChainedTerm)other).chainLength;		
	}
	
}
