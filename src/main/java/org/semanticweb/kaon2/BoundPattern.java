/*
 * Pairs a predicate with a per-argument bound/unbound mask so that the pair can serve as a key in
 * hash maps. The hash is computed once in the constructor from the predicate's hash and the mask.
 * Equality compares the predicate and then each mask entry.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * The predicate with a boolean[] mask to check which arguments are bound.
 * Used in hashable maps.
 */
public class BoundPattern {

	public final Predicate predicate;
    public final boolean[] boundMask;
    
    protected final int hash;
    
    public BoundPattern(Predicate predicate,boolean[] boundMask) {
        this.predicate=predicate;
        // The array is kept by reference and the hash is fixed at construction, so changing the
        // mask afterwards would leave the stored hash out of step with equals.
        this.boundMask=boundMask;
        // Starting from the predicate's hash, each bound position does an unsigned shift right by
        // 2 and each unbound position adds 7; e.g. hash 16 with mask {true,false} gives 16>>>2=4,
        // then 4+7=11.
        int hashCode=this.predicate.hashCode();
        for (int i=0;i<boundMask.length;i++) {
        	if (boundMask[i])
        		hashCode=hashCode >>> 2;
        	else
        		hashCode=hashCode+7;
        }
        this.hash=hashCode;
    }

	public int boundCount() {
    	int count=0;
    	for (boolean b:boundMask)
    		if (b)
    			count++;
    	return count;
    }
    
    @Override
    public int hashCode() {
        return hash;
    }
    
    @Override
    public boolean equals(Object obj)  {
        if (this==obj)
        	return true;
        if (!(obj instanceof BoundPattern))
        	return false;
        BoundPattern p=(BoundPattern)obj;
        if (!this.predicate.equals(p.predicate))
        	return false;
        // Positions are compared over this pattern's mask length.
        for (int i=0;i<boundMask.length;i++)
            if (this.boundMask[i]!=p.boundMask[i])
               	return false;
        return true;
    }

}
