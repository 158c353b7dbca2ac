/*
 * Orders annotations first by annotation property, then places constant-valued annotations before
 * individual-valued ones, and finally compares the two values with the constant order or the
 * individual order.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;

public class AnnotationComparator implements Comparator<Annotation> {

    public static final Comparator<Annotation> INSTANCE=new AnnotationComparator();

    public int compare(Annotation left, Annotation right) {
        int dif=AnnotationComparators.annotationPropertyOrder.compare(left.getAnnotationProperty(),right.getAnnotationProperty());
        if (dif!=0) return dif;
        // This branching assumes every annotation is either an AnnotationByConstant or an
        // AnnotationByIndividual. A constant on the left against an individual on the right gives
        // -1, and the mirror case gives 1, so the order stays antisymmetric.
        if (left instanceof AnnotationByConstant) {
            if (right instanceof AnnotationByIndividual) return -1;
            return ConstantComparator.INSTANCE.compare(((AnnotationByConstant)left).getAnnotationValue(),((AnnotationByConstant)right).getAnnotationValue());
        }
        else {
            if (right instanceof AnnotationByConstant) return 1;
            return AnnotationComparators.individualOrder.compare(((AnnotationByIndividual)left).getAnnotationValue(),((AnnotationByIndividual)right).getAnnotationValue());
        }
    }
}
