package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Compare object property expressions. All simple object property expressions precede inverse object property expressions.
 * 
 */
public class ObjectPropertyComparator implements Comparator<ObjectPropertyExpression> {
    /** A shared instance of this class */
    public static final Comparator<ObjectPropertyExpression> ORDER =new ObjectPropertyComparator();

    /** Compare the given object properties */
    @Override
    public int compare(ObjectPropertyExpression opExpr1, ObjectPropertyExpression opExpr2) {
        int returnVal=0;

        if (!opExpr1.equals(opExpr2)) {
            if (opExpr1 instanceof ObjectProperty) {
                if (opExpr2 instanceof InverseObjectProperty)
                    returnVal=-1;
                else
                    returnVal=AnnotationComparators.objectPropertyOrder.compare((ObjectProperty)opExpr1,(ObjectProperty)opExpr2);
            }
            else {
                if (opExpr2 instanceof ObjectProperty)
                    returnVal=11;
                else { // both instances of inverse object property
                    opExpr1=((InverseObjectProperty)opExpr1).getObjectProperty();
                    opExpr2=((InverseObjectProperty)opExpr2).getObjectProperty();
                    returnVal=compare(opExpr1,opExpr2);
                }
            }
        }

        return returnVal;
    }
}
