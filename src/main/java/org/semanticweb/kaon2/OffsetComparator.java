package org.semanticweb.kaon2;

/**
 * Compares two tuples that are stored in one array, each given by the offset of its first value.
 */
public interface OffsetComparator {

    /**
     * @param objects   the array holding both tuples
     * @param offset0   the offset of the first tuple
     * @param offset1   the offset of the second tuple
     * @return          a negative integer, zero, or a positive integer as the first tuple is less than, equal to, or
     *                  greater than the second
     */
    public int compare2(Object[] objects,int offset0,int offset1);

}
