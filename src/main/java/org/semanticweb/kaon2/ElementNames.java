package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Comparator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The kind numbers that the kind visitors ({@link KAON2VisitorSupport}, {@link FormulaTypeVisitor},
 * {@link BuiltinTypeVisitor}, {@link DataRangeKindVisitor}) return, so comparators can order objects
 * of different kinds; and sorting of element collections.
 */
public class ElementNames {

    /** names[i] is the kind number i. */
    public static final Integer[] names=new Integer[14];
    static {
        // Filled once when the class loads, so visitors can return shared Integer objects. For
        // example, names[5] holds 5.
        for (int index=0;index<names.length;index++)
            names[index]=Integer.valueOf(index);
    }

    /**
     * The elements of the collection, sorted by the comparator.
     */
    public static <E> SortedSet<E> toSortedSet(Collection<? extends E> elements,Comparator<? super E> comparator) {
        // Elements that compare as 0 are kept once, and the first one added stays.
        SortedSet<E> result=new TreeSet<E>(comparator);
        result.addAll(elements);
        return result;
    }

}
