/*
 * Pairs an annotation property with an individual as the annotation's value, and keeps one pooled
 * instance per pair. Instances come only from create or deserialization, and both go through
 * instances.intern. Pool lookups rely on computeHashCode and isEqualTo, which use the same two
 * fields.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class IndividualAnnotation implements AnnotationByIndividual, Serializable,CacheableBase {
    private static final long serialVersionUID = -8138728674419261866L;

    protected final AnnotationProperty annotationProperty;
    protected final Individual annotationValue;

    protected IndividualAnnotation(AnnotationProperty annotationProperty, Individual annotationValue) {
        this.annotationProperty=annotationProperty;
        this.annotationValue=annotationValue;
    }

    public AnnotationProperty getAnnotationProperty() { return annotationProperty; }
    public Individual getAnnotationValue() { return annotationValue; }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append('[');
        annotationProperty.toString(buffer,namespaces);
        buffer.append(' ');
        annotationValue.toString(buffer,namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int computeHashCode() {
        // Multiplies the property hash by 7 before adding the value hash, so swapping which object
        // holds which role usually changes the result.
        return ( (annotationProperty.hashCode() * 7) + annotationValue.hashCode() );
    }

    public boolean isEqualTo(CacheableBase object) {
        // Compares through the AnnotationByIndividual getters, so any implementation of that
        // interface can match; any other type throws ClassCastException at the cast.
        AnnotationByIndividual that=(AnnotationByIndividual)object;
        return ( annotationProperty.equals(that.getAnnotationProperty()) && annotationValue.equals(that.getAnnotationValue()) );
    }

    public CacheableBase canonicalize() {
        // Returns itself unchanged.
        return this;
    }

    protected Object readResolve() {
        // Deserialized copies are passed through the same pool as create.
        return instances.intern(this);
    }

    /**
     * Shared pool behind create and readResolve.
     */
    protected static final InternPool<IndividualAnnotation> instances=new InternPool<IndividualAnnotation>();
    public static IndividualAnnotation create(AnnotationProperty annotationProperty, Individual annotationValue) {
        return instances.intern(new IndividualAnnotation(annotationProperty,annotationValue));
    }
}
