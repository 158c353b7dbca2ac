/*
 * Orders constants by their values alone, delegating to the shared TypeRankComparator; INSTANCE is
 * a reusable comparator with no state.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Constant;

public class ConstantComparator implements Comparator<Constant> {
	public static final Comparator<Constant> INSTANCE=new ConstantComparator();
	
    public int compare(final Constant o1, final Constant o2) {
    	return TypeRankComparator.INSTANCE.compare(o1.getValue(), o2.getValue());
    }
}
