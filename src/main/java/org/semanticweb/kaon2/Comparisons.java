package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;

/**
 * Comparison of sequences.
 */
public class Comparisons {

    /**
     * Compares two sequences element by element in their iteration order; where one is a prefix of
     * the other, the shorter comes first.
     */
    public static <E> int compareSequences(Collection<? extends E> first,Collection<? extends E> second,Comparator<? super E> comparator) {
        Iterator<? extends E> firstIterator=first.iterator();
        Iterator<? extends E> secondIterator=second.iterator();
        // Stops at the first difference. For example, [1,2] comes before [1,3], and [1,2] comes
        // before [1,2,0] by length.
        while (firstIterator.hasNext() && secondIterator.hasNext()) {
            int compare=comparator.compare(firstIterator.next(),secondIterator.next());
            if (compare!=0)
                return compare;
        }
        // At most one iterator can still have elements here, and that sequence is the longer one.
        if (firstIterator.hasNext())
            return 1;
        else if (secondIterator.hasNext())
            return -1;
        else
            return 0;
    }

}
