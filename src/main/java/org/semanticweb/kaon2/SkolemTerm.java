package org.semanticweb.kaon2;

import java.io.Serializable;

import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Represents a Skolem term, identified by an index and an individual.
 */
public final class SkolemTerm implements Serializable,Comparable<SkolemTerm>,Marker {

    private static final long serialVersionUID = -1949916332387306766L;

	/**
	 * the index of the Skolem term
	 */
    protected final int index;
    /**
     * the individual of the Skolem term
     */
    protected final Individual individual;
    
    // the separator to be used between the individual and the index of the Skolem term
    private static String separator;
    
    static {
    	String[] encoded = new String[] {
    	        "",
    	    };
    	    String value = encoded[0];
    	    char[] chars = value.toCharArray();
    	    // XOR-decode with a five-value repeating key
    	    for (int i = 0; i < chars.length; ++i) chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 0x5a : i % 5 == 1 ? 0x33 : i % 5 == 2 ? 0x3d : i % 5 == 3 ? 0x44 : 0x2));
    	    value = new String(chars);
    	    separator = value.intern();
    }
    
	/**
	 * Create a new SkolemTerm from the given index and individual
	 * 
	 * @param index
	 *          the index for the new Skolem term
	 * @param individual
	 *          the individual for the new Skolem term
	 */
    public SkolemTerm(int index, Individual individual) {
        this.index = index;
        this.individual = individual;
    }

    /**
     * Compares two Skolem terms
     * 
     * @param object
     *          the Skolem term to compare
     * @return a comparison score which is positive when the receiver is bigger
     */
    public int compareTo(SkolemTerm object) {
        int result = this.index - object.index;
        if (result != 0) // if the indexes are distinct then
        	// return this is the result of the comparison
            return result;
        else
        	// return the result of comparing the URIs
            return this.individual.getURI().compareTo(object.individual.getURI());
    }

    /**
     * returns the hash code for this Skolem term
     * 
     * @return the hashcode for this Skolem term which is the index plus
     * the hash code of the individual
     */
    public int hashCode() {
        return this.index + this.individual.hashCode();
    }

    /**
     * default equality test
     * 
     * @param object
     *          the object to test equality with
     * @return true only if the object is a Skolem term with the same index and individual
     * as this one
     */
    public boolean equals(Object object) {
    	// check if the objects are identical
        if (this == object) return true;
        // if they are different in class or types then return false
        if (!(object instanceof SkolemTerm)) return false;
        
        // otherwise cast the object to Skolem term
        SkolemTerm skolemTerm = (SkolemTerm) object;
        return (this.index == skolemTerm.index) && (this.individual.equals(skolemTerm.individual));
    }

    /**
     * produces a string description of the Skolem term
     * 
     * @return the string of the Skolem term where the individual URI and index
     * are separated by the separator
     */
    public String toString() {
        return individual.getURI() + separator + index;
    }
    
}
