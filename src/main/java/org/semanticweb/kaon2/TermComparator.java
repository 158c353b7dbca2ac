package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * Compares terms.
 */
public class TermComparator implements Comparator<Term>, java.io.Serializable {
	/**
	 * A TermComparator instance
	 */
	public static final Comparator<Term> INSTANCE=new TermComparator();

	@Override
	public int compare(Term arg0, Term arg1) {
		FunctionalTerm term1=(FunctionalTerm)arg0;
		FunctionalTerm term2=(FunctionalTerm)arg1;
		
		int c=compareValues(term1.getFunctionSymbol(),term2.getFunctionSymbol());
		if (c!=0) return c;
		else {
			c=term1.getArity()-term2.getArity();
			if (c!=0) return c;
			else {
				for (int i=0;i<term1.getArity();++i) {
					c=compare(term1.getArgument(i),term2.getArgument(i));
					if (c!=0) return c;
				}
				return 0;
			}
		}
	}
	
	/**
	 * Comparison of values which assumes that the objects support the comparable interface
	 * or are entities, in which case their URIs are compared.
	 * 
	 * @param arg0
	 *            first object
	 * @param arg1
	 *            second object
	 * @return comparison result
	 */
	@SuppressWarnings("unchecked")
	protected final int compareValues(Object arg0,Object arg1) {
		if (arg0 instanceof Entity && arg1 instanceof Entity) {
			Entity entity1=(Entity)arg0;
			Entity entity2=(Entity)arg1;
			return entity1.getURI().compareTo(entity2.getURI());
		}
		else return ((Comparable)arg0).compareTo(arg1);
    }
}
