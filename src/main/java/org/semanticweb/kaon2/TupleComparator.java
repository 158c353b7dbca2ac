package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Compares tuples element by element.
 * It can be used to compare a sequence of objects representing a tuple of data,
 * individual items having different types.
 *
 * Elements are compared by hash code first; for equal hash codes the ordering is:
 *    1. URI objects (Individual)
 *    2. Constants
 *    3. Other objects
 *
 * if there are two objects of the same group, then:
 *    1. For URI objects, their URIs are compared lexicographically
 *    2. For constants, their values are compared
 *    3. Other objects are compared as Comparable
 *
 */
public class TupleComparator implements Comparator<TupleView> {

    public int compare(final TupleView t1, final TupleView t2) {
    	final int res = t1.getSymbolIndex() - t2.getSymbolIndex();
        if (res != 0) return res;

    	final int arity = t1.size();
        for (int x = 0; x < arity; x++) {
        	final int r = compareObjects(t1.get(x), t2.get(x));
        	if (r != 0) return r;
        	if (PredicateRow.q) break;
        }
        return 0;
    }

   protected int compareObjects(final Object o1, final Object o2) {
        // first of all, compare hashCode's
        int i = Integer.compare(o1.hashCode(), o2.hashCode());
        if (i != 0)
            return i;

        // hash codes are the same
        boolean b1 = o1 instanceof Individual;
        boolean b2 = o2 instanceof Individual;

        if (b1) {
            // o1 is URI
            if (b2)
                return ((Individual)o1).getURI().compareTo(((Individual)o2).getURI());
            else
                return -1;
        } else {
            // o1 is not URI
            if (b2)
                return 1;
        }

        b1 = o1 instanceof Constant;
        b2 = o2 instanceof Constant;
        
        if (b1) {
            // o1 is Constant
            if (b2)
            	return compareWithComparable(((Constant)o1).getValue(),((Constant)o2).getValue());
            else
                return -1;
        } else {
        	// o1 is not Constant
            if (b2)
            	return 1;
        }

        // both are compared as Comparable
        return compareWithComparable(o1,o2);
    }
   
   @SuppressWarnings("unchecked")
   protected int compareWithComparable(final Object _o1, final Object _o2) {
	   final Comparable c = (Comparable) TypeCasts.cast(_o1);
       return c.compareTo(_o2);
   }

   public int compareAtoms(final PredicateRow r1, final int t1, final PredicateRow r2, final int t2) {
       int re = r1.getIndex() - r2.getIndex();
       if (re != 0) return re;

       final TupleStore cm1 = r1.getTable();
       final TupleStore cm2 = r2.getTable();

       int row1 = t1;
       int row2 = t2;
       int ar = r1.getPredicate().getArity(); 
       
       for (int x = 0; x < ar; x++) {
    	   re = compareObjects(cm1.get(row1,x),cm2.get(row2,x));
    	   if (re != 0) return re;
    	   if (PredicateRow.q) break;
       }
       
       return 0;
   }
}
