/*
 * Hands each object property assertion to the normalizer's sink, between startAxiom and endAxiom
 * on the normalizer's store, and returns null.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Visits the axioms after their constraints were translated and hands on the assertions between
 * individuals, which are not translated into constraints.
 */
public class ReferenceVisitor extends NullKAON2Visitor {
    protected final AxiomNormalizer normalizer;

    public ReferenceVisitor(AxiomNormalizer normalizer) {
        this.normalizer=normalizer;
    }

    public Object visit(ObjectPropertyMember axiom) {
        try {
            normalizer.store.startAxiom(axiom);
            ObjectPropertyExpression property=axiom.getObjectProperty().getSimplified();
            // An assertion on the inverse of P is stored as one on P with the individuals swapped,
            // so (a, b) on inverse(P) becomes (b, a) on P.
            if (property instanceof InverseObjectProperty)
                normalizer.sink.addPropertyInstance((ObjectProperty)((InverseObjectProperty)property).getObjectProperty(),axiom.getTargetIndividual(),axiom.getSourceIndividual());
            else
                normalizer.sink.addPropertyInstance((ObjectProperty)property,axiom.getSourceIndividual(),axiom.getTargetIndividual());
            normalizer.store.endAxiom(axiom);
        }
        catch (KAON2Exception e) {
            // The visit method declares no checked exception, so a KAON2Exception from the store
            // or sink is rethrown wrapped in a ConversionException.
            throw new ConversionException(e);
        }
        return null;
    }
}
