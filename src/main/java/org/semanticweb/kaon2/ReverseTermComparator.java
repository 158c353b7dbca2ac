/*
 * Orders terms in the reverse of TermComparator by negating its result; reverseComparator is a
 * shared instance.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Term;

public class ReverseTermComparator extends TermComparator {

  public static final Comparator<Term> reverseComparator=new ReverseTermComparator();
  
  @Override
  public int compare(Term a,Term b) {
    return -super.compare(a,b);
  }
}
