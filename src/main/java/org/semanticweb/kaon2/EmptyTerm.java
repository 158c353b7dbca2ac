/*
 * A term without subterms whose start and end positions coincide, reported as kind 0.
 */
package org.semanticweb.kaon2;

public class EmptyTerm extends FunctionTerm {

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////////////////////

  public EmptyTerm(Header header,boolean positive,int start) {
    super(header,positive,start,start);
  } // EmptyTerm

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Term2 interface
  //////////////////////////////////////////////////////////////////////////////////////////////

  @Override
  public int getKind() {
    return 0;
  } // getKind

  @Override
  public Term2 copyWith(int index) {
    // There are no subterms, so any index fails; callers that copy subterms 0 and 1 must not pass
    // this term.
    throw new ArrayIndexOutOfBoundsException(index);
  } // copyWith
  
  @Override
  public boolean isCompatible(Term2 otherTerm) {
    // Headers must be the same object; a positive term accepts either polarity, a negative one
    // accepts only negative terms.
    return ( otherTerm instanceof EmptyTerm && header==((EmptyTerm) otherTerm).header && 
             (positive || !(((EmptyTerm) otherTerm).positive)) );
  } // isCompatible

  @Override
  public void appendTo(StringBuffer buffer,boolean omitBrackets) {
    // With start 3, a positive term with brackets kept prints [c3]; a negative term, or
    // omitBrackets set, prints c3.
    if (!omitBrackets && isPositive()) buffer.append('[');
    buffer.append('c');
    buffer.append(getStart());
    if (!omitBrackets && isPositive()) buffer.append(']');
  } // appendTo

} // EmptyTerm
