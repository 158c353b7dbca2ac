package org.semanticweb.kaon2;

import java.util.Comparator;

/**
 * Comparator comparing two tuples stored in one array column by column.
 *
 */
public final class CompositeComparator implements OffsetComparator {
    /** the column indexes. */
    protected final int[] indexes;
    /** the column comparators. */
    protected final Comparator<?>[] comparators;

    /**
     * Constructor.
     *
     * @param indexes column indexes.
     * @param comparators column comparators.
     */
    public CompositeComparator(final int[] indexes, final Comparator<?>[] comparators) {
        this.indexes = indexes;
        this.comparators = comparators;
    }

    /**
     * Compares its two objects for order. Returns a negative integer, zero,
     * or a positive integer as the first argument is less than, equal to, or
     * greater than the second.
     *
     * @param objects the objects to be compared.
     * @param offset0 the first offset in objects.
     * @param offset1 the second offset in objects.
     *
     * @return a negative integer, zero, or a positive integer as the first
     * argument is less than, equal to, or greater than the second.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare2(final Object[] objects, final int offset0, final int offset1) {
        for (int i = 0, iSize = this.indexes.length; i < iSize; i++) {
            final int index = this.indexes[i];
            final Object object0 = objects[offset0 + index];
            final Object object1 = objects[offset1 + index];
            final int result = ((Comparator) TypeCasts.cast(this.comparators[i])).compare(object0, object1);
            if (result != 0) {
                return result;
            }
        }
        return 0;
    }
}
