/*
 * Gives OWL descriptions a total order so they can be sorted and compared by structure. compare
 * first asks KAON2VisitorSupport.INSTANCE for the kind number of each description and orders by
 * that. Within one kind it compares the parts in a fixed order: cardinality settings, then
 * properties, then ranges, values or nested descriptions. Nested descriptions are compared by
 * recursion. For set-valued parts, each set is first sorted into a TreeSet with the fitting
 * comparator, and the two sorted sets go to Comparisons.compareSequences, so the iteration order
 * of the original sets cannot change the result.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Orders descriptions structurally: first by their kind (see {@link KAON2VisitorSupport}), then by
 * their parts. The members of sets are compared in sorted order.
 */
public class DescriptionComparator implements Comparator<Description> {

    /**
     * The comparator keeps no fields, so this single shared instance can serve every caller.
     */
    public static final Comparator<Description> ORDER=new DescriptionComparator();

    public int compare(Description first,Description second) {
        // Equal descriptions return 0 at once, with no visitor dispatch and no walk through their
        // parts.
        if (first.equals(second))
            return 0;
        // The visitor returns the kind as a boxed Integer. Each case below casts both arguments to
        // the class of that kind, which is only sound because the kinds were found equal just
        // before.
        int firstKind=(Integer)first.accept(KAON2VisitorSupport.INSTANCE);
        int secondKind=(Integer)second.accept(KAON2VisitorSupport.INSTANCE);
        // Kind numbers are small, so the difference carries the order. For example, kind 0 (a
        // class) against kind 12 (a union) gives -12, which puts classes first.
        if (firstKind!=secondKind)
            return firstKind-secondKind;
        int compare;
        switch (firstKind) {
        case 0:
            return AnnotationComparators.classOrder.compare((OWLClass)first,(OWLClass)second);
        case 1: {
            DataAll a=(DataAll)first;
            DataAll b=(DataAll)second;
            // Differing data property lists decide the order alone; the data range only breaks a
            // tie.
            compare=Comparisons.compareSequences(a.getDataProperties(),b.getDataProperties(),DataPropertyMapper.MAPPER);
            if (compare!=0)
                return compare;
            return DataRangeComparator.INSTANCE.compare(a.getDataRange(),b.getDataRange());
        }
        case 2: {
            DataSome a=(DataSome)first;
            DataSome b=(DataSome)second;
            compare=Comparisons.compareSequences(a.getDataProperties(),b.getDataProperties(),DataPropertyMapper.MAPPER);
            if (compare!=0)
                return compare;
            return DataRangeComparator.INSTANCE.compare(a.getDataRange(),b.getDataRange());
        }
        case 3: {
            DataCardinality a=(DataCardinality)first;
            DataCardinality b=(DataCardinality)second;
            // Restrictions are grouped by cardinality type and number before the property is
            // looked at.
            compare=compareCardinalities(a.getCardinalityType(),a.getCardinality(),b.getCardinalityType(),b.getCardinality());
            if (compare!=0)
                return compare;
            compare=DataPropertyMapper.MAPPER.compare(a.getDataProperty(),b.getDataProperty());
            if (compare!=0)
                return compare;
            return DataRangeComparator.INSTANCE.compare(a.getDataRange(),b.getDataRange());
        }
        case 4: {
            DataHasValue a=(DataHasValue)first;
            DataHasValue b=(DataHasValue)second;
            compare=DataPropertyMapper.MAPPER.compare(a.getDataProperty(),b.getDataProperty());
            if (compare!=0)
                return compare;
            return ConstantComparator.INSTANCE.compare(a.getLiteralValue(),b.getLiteralValue());
        }
        case 5: {
            ObjectAll a=(ObjectAll)first;
            ObjectAll b=(ObjectAll)second;
            compare=ObjectPropertyComparator.ORDER.compare(a.getObjectProperty(),b.getObjectProperty());
            if (compare!=0)
                return compare;
            // The filler descriptions are compared by recursion, so the depth of the calls follows
            // the nesting depth of the restriction.
            return compare(a.getDescription(),b.getDescription());
        }
        case 6: {
            ObjectSome a=(ObjectSome)first;
            ObjectSome b=(ObjectSome)second;
            compare=ObjectPropertyComparator.ORDER.compare(a.getObjectProperty(),b.getObjectProperty());
            if (compare!=0)
                return compare;
            return compare(a.getDescription(),b.getDescription());
        }
        case 7:
            return ObjectPropertyComparator.ORDER.compare(((ObjectExistsSelf)first).getObjectProperty(),((ObjectExistsSelf)second).getObjectProperty());
        case 8: {
            ObjectCardinality a=(ObjectCardinality)first;
            ObjectCardinality b=(ObjectCardinality)second;
            compare=compareCardinalities(a.getCardinalityType(),a.getCardinality(),b.getCardinalityType(),b.getCardinality());
            if (compare!=0)
                return compare;
            compare=ObjectPropertyComparator.ORDER.compare(a.getObjectProperty(),b.getObjectProperty());
            if (compare!=0)
                return compare;
            return compare(a.getDescription(),b.getDescription());
        }
        case 9:
            // The individuals are sorted with individualOrder before the sequence comparison. A
            // TreeSet keeps one of any two individuals that the order sees as equal.
            return Comparisons.compareSequences(
                    ElementNames.toSortedSet(((ObjectOneOf)first).getIndividuals(),AnnotationComparators.individualOrder),
                    ElementNames.toSortedSet(((ObjectOneOf)second).getIndividuals(),AnnotationComparators.individualOrder),
                    AnnotationComparators.individualOrder);
        case 10: {
            ObjectHasValue a=(ObjectHasValue)first;
            ObjectHasValue b=(ObjectHasValue)second;
            compare=ObjectPropertyComparator.ORDER.compare(a.getObjectProperty(),b.getObjectProperty());
            if (compare!=0)
                return compare;
            return AnnotationComparators.individualOrder.compare(a.getIndividual(),b.getIndividual());
        }
        case 11:
            return compare(((ObjectNot)first).getDescription(),((ObjectNot)second).getDescription());
        case 12:
            return compareSets(((ObjectOr)first).getDescriptions(),((ObjectOr)second).getDescriptions());
        default:
            // Every kind not matched above, including 13, is cast to ObjectAnd here.
            return compareSets(((ObjectAnd)first).getDescriptions(),((ObjectAnd)second).getDescriptions());
        }
    }

    /**
     * The cardinality types are compared first, and the counts only when the types match. For
     * example, equal types with counts 3 and 5 give -2.
     */
    protected int compareCardinalities(int firstType,int firstCardinality,int secondType,int secondCardinality) {
        if (firstType!=secondType)
            return firstType-secondType;
        return firstCardinality-secondCardinality;
    }

    protected int compareSets(Set<Description> first,Set<Description> second) {
        // Both sets are sorted with this same comparator, so {A,B} and {B,A} compare as 0 whatever
        // order their hash sets iterate in.
        return Comparisons.compareSequences(ElementNames.toSortedSet(first,this),ElementNames.toSortedSet(second,this),this);
    }

}
