/*
 * Builds an entity annotation axiom whose property, entity and value are fixed at construction,
 * with its own annotations kept by AnnotatedObject. The create methods turn no annotations, a
 * collection or an array into a set before calling the constructor. Equality and hashing cover all
 * four parts. accept passes the axiom to the visitor and returns the visitor's result.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

/**
 * Attaches a constant value to an entity through an annotation property.
 */
public class EntityAnnotationFactory extends AnnotatedObject implements EntityAnnotation {
    private static final long serialVersionUID=1L;

    protected final AnnotationProperty annotationProperty;
    protected final OWLEntity entity;
    protected final Constant annotationValue;

    protected EntityAnnotationFactory(Set<Annotation> annotations, AnnotationProperty annotationProperty, OWLEntity entity, Constant annotationValue) {
        super(annotations);
        this.annotationProperty=annotationProperty;
        this.entity=entity;
        this.annotationValue=annotationValue;
    }

    public AnnotationProperty getAnnotationProperty() {
        return annotationProperty;
    }

    public OWLEntity getEntity() {
        return entity;
    }

    public Constant getAnnotationValue() {
        return annotationValue;
    }

    /**
     * Writes the property, the entity and the value, separated by single spaces, and then a
     * closing bracket; nothing before the property is written here.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        annotationProperty.toString(buffer, namespaces);
        buffer.append(' ');
        appendEntity(entity, buffer, namespaces);
        buffer.append(' ');
        annotationValue.toString(buffer, namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Folds the four hashes with a multiplier of 7; if the hashes were 1, 2, 3 and 4, the
        // result would be ((1*7+2)*7+3)*7+4 = 466.
        return ((annotations.hashCode()*7+annotationProperty.hashCode())*7+entity.hashCode())*7+annotationValue.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        // Any EntityAnnotation implementation can match, because the comparison reads the other
        // side only through its interface getters.
        if (!(object instanceof EntityAnnotation)) return false;
        EntityAnnotation other=(EntityAnnotation)object;
        // All four parts must be equal. The annotation sets are compared as a whole, so two axioms
        // that differ only in their annotations are not equal.
        return annotations.equals(other.getAnnotations()) && annotationProperty.equals(other.getAnnotationProperty()) && entity.equals(other.getEntity()) && annotationValue.equals(other.getAnnotationValue());
    }

    public static EntityAnnotationFactory create(AnnotationProperty annotationProperty, OWLEntity entity, Constant annotationValue) {
        // Without annotations the shared EMPTY_ANNOTATIONS set is used, so no new set is built.
        return new EntityAnnotationFactory(EMPTY_ANNOTATIONS, annotationProperty, entity, annotationValue);
    }

    public static EntityAnnotationFactory create(Collection<Annotation> annotations, AnnotationProperty annotationProperty, OWLEntity entity, Constant annotationValue) {
        // The collection is converted to a set by AnnotationSets.toSet before it is stored.
        return new EntityAnnotationFactory(AnnotationSets.toSet(annotations), annotationProperty, entity, annotationValue);
    }

    public static EntityAnnotationFactory create(Annotation[] annotations, AnnotationProperty annotationProperty, OWLEntity entity, Constant annotationValue) {
        // The array is converted to a set by AnnotationSets.fromArray, so callers can pass
        // annotations either way.
        return new EntityAnnotationFactory(AnnotationSets.fromArray(annotations), annotationProperty, entity, annotationValue);
    }
}
