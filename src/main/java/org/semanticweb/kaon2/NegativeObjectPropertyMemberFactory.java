/*
 * Holds a negative object property assertion: a property, a source individual, a target individual
 * and a set of annotations, all fixed at construction. The static create methods are the way in.
 * They turn no annotations, a collection or an array into the annotation set before calling the
 * protected constructor. Equality and hashing cover all four parts. Printing writes the property
 * and the two individuals in that order, separated by spaces, and then a closing bracket.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that the object property does not relate the source individual to the target individual.
 */
public class NegativeObjectPropertyMemberFactory extends AnnotatedObject implements NegativeObjectPropertyMember {
    private static final long serialVersionUID=1L;

    protected final ObjectPropertyExpression objectProperty;
    protected final Individual sourceIndividual;
    protected final Individual targetIndividual;

    protected NegativeObjectPropertyMemberFactory(Set<Annotation> annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        super(annotations);
        this.objectProperty=objectProperty;
        this.sourceIndividual=sourceIndividual;
        this.targetIndividual=targetIndividual;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Individual getSourceIndividual() {
        return sourceIndividual;
    }

    public Individual getTargetIndividual() {
        return targetIndividual;
    }

    /**
     * The annotations are not printed. The opening is not written here; the buffer is expected to
     * hold it already.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        objectProperty.toString(buffer, namespaces);
        buffer.append(' ');
        sourceIndividual.toString(buffer, namespaces);
        buffer.append(' ');
        targetIndividual.toString(buffer, namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // The result expands to 343*a + 49*p + 7*s + t, where a, p, s and t are the four part
        // hashes. With hashes 1, 2, 3 and 4 this gives 343+98+21+4 = 466; int overflow simply
        // wraps.
        return ((annotations.hashCode()*7+objectProperty.hashCode())*7+sourceIndividual.hashCode())*7+targetIndividual.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        // The test is against the interface, not this class, so any NegativeObjectPropertyMember
        // with equal annotations, property, source and target counts as equal.
        if (!(object instanceof NegativeObjectPropertyMember)) return false;
        NegativeObjectPropertyMember other=(NegativeObjectPropertyMember)object;
        return annotations.equals(other.getAnnotations()) && objectProperty.equals(other.getObjectProperty()) && sourceIndividual.equals(other.getSourceIndividual()) && targetIndividual.equals(other.getTargetIndividual());
    }

    public static NegativeObjectPropertyMemberFactory create(ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        // With no annotations, EMPTY_ANNOTATIONS is used, so it is shared by every instance
        // created this way.
        return new NegativeObjectPropertyMemberFactory(EMPTY_ANNOTATIONS, objectProperty, sourceIndividual, targetIndividual);
    }

    public static NegativeObjectPropertyMemberFactory create(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return new NegativeObjectPropertyMemberFactory(AnnotationSets.toSet(annotations), objectProperty, sourceIndividual, targetIndividual);
    }

    public static NegativeObjectPropertyMemberFactory create(Annotation[] annotations, ObjectPropertyExpression objectProperty, Individual sourceIndividual, Individual targetIndividual) {
        return new NegativeObjectPropertyMemberFactory(AnnotationSets.fromArray(annotations), objectProperty, sourceIndividual, targetIndividual);
    }
}
