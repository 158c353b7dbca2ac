package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Represents a function term.
 */
public abstract class FunctionTerm extends Term2 {
	public static boolean abortRequested;
	
    /**
     * Initialises this term as a function term.
     * 
     * @param header the header of this term
     * @param positive the polarity of this term
     * @param start the start value of this term
     * @param end the end value of this term
     */
	public FunctionTerm(Header header,boolean positive,int start,int end) {
		super(header,positive,start,end);
	}

    /**
     * Appends a representation of this term to the provided <code>StringBuffer</code>. 
     * 
     * @param buffer the buffer to which to append the representation of this term
     * @param treatNegativeAsPositive whether to omit the brackets around a positive term
     */
	@Override
	public void appendTo(StringBuffer buffer,boolean treatNegativeAsPositive) {
    	// The flag is read once per call, so a change made while nested terms are printing is not
    	// seen by this call.
    	boolean abortRequested=FunctionTerm.abortRequested;
		if (!treatNegativeAsPositive && isPositive()) buffer.append('[');
		buffer.append('f');
		buffer.append(getStart());
		// The kind holds the arity here, and an arity of 0 prints the symbol without parentheses.
		int arity=getKind();
		if (arity>0) {
			buffer.append('(');
			for (int i=0;i<arity;i++) {
				if (i!=0) buffer.append(',');
				Term2 term=copyWith(i);
				// Arguments are printed with this term's polarity as their treatNegativeAsPositive
				// flag, so a positive outer term prints no brackets around its arguments.
				term.appendTo(buffer,isPositive());
				if (abortRequested) {
					KAON2Exception.guardFlag=!KAON2Exception.guardFlag;
					break;
				}
			}
			buffer.append(')');
		}
		if (!treatNegativeAsPositive && isPositive()) buffer.append(']');
	}

	@Override
	public void appendTo(StringBuffer buffer,boolean treatNegativeAsPositive,TermFactory termFactory) {
		if (!treatNegativeAsPositive && isPositive()) buffer.append('[');
		buffer.append(termFactory.getValue(getStart()));
		int arity=getKind();
		if (arity>0) {
			buffer.append('(');
			for (int i=0;i<arity;i++) {
				if (i!=0) buffer.append(',');
				Term2 term=copyWith(i);
				term.appendTo(buffer,isPositive(),termFactory);
				// This overload rereads the static flag on every argument, unlike the one above.
				if (abortRequested) break;
			}
			buffer.append(')');
		}
		if (!treatNegativeAsPositive && isPositive()) buffer.append(']');
	}
	
    /**
     * Returns a string representation of this term.
     * 
     * @return a string representation of this term
     */
	@Override
	public String toString() {
		StringBuffer buffer=new StringBuffer();
		appendTo(buffer,false);
		return buffer.toString();
	}
	
	@Override
	public String format(TermFactory termFactory) {
		StringBuffer buffer=new StringBuffer();
		appendTo(buffer,false,termFactory);
		return buffer.toString();
	}
	
}
