/*
 * Orders data ranges without relying on object identity, comparing kinds first and then the parts
 * of each kind, and recursing into nested ranges.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;

/**
 * Orders data ranges structurally: first by their kind (see {@link DataRangeKindVisitor}), then by
 * their parts.
 */
public class DataRangeComparator implements Comparator<DataRange> {

    public static final Comparator<DataRange> INSTANCE=new DataRangeComparator();

    public int compare(DataRange first,DataRange second) {
        // Equal ranges return 0 at once, which also ends the recursion for equal nested ranges.
        if (first.equals(second))
            return 0;
        int firstKind=(Integer)first.accept(DataRangeKindVisitor.INSTANCE);
        int secondKind=(Integer)second.accept(DataRangeKindVisitor.INSTANCE);
        // Kinds are small numbers, so their difference cannot overflow. Datatypes (0) come before
        // negations (1), value sets (2) and restrictions.
        if (firstKind!=secondKind)
            return firstKind-secondKind;
        switch (firstKind) {
        case 0:
            return AnnotationComparators.datatypeOrder.compare((Datatype)first,(Datatype)second);
        case 1:
            return compare(((DataNot)first).getDataRange(),((DataNot)second).getDataRange());
        case 2:
            // Both value sets are sorted first, so the iteration order of the sets does not affect
            // the result.
            return Comparisons.compareSequences(
                    ElementNames.toSortedSet(((DataOneOf)first).getLiteralValues(),ConstantComparator.INSTANCE),
                    ElementNames.toSortedSet(((DataOneOf)second).getLiteralValues(),ConstantComparator.INSTANCE),
                    ConstantComparator.INSTANCE);
        default: {
            DatatypeRestriction firstRestriction=(DatatypeRestriction)first;
            DatatypeRestriction secondRestriction=(DatatypeRestriction)second;
            // Restrictions compare by base range, then by facet, then by restriction value; each
            // later step is used only when the earlier ones tie.
            int compare=compare(firstRestriction.getDataRange(),secondRestriction.getDataRange());
            if (compare!=0)
                return compare;
            compare=firstRestriction.getFacet().compareTo(secondRestriction.getFacet());
            if (compare!=0)
                return compare;
            return TypeRankComparator.INSTANCE.compare(firstRestriction.getRestrictionValue(),secondRestriction.getRestrictionValue());
        }
        }
    }

}
