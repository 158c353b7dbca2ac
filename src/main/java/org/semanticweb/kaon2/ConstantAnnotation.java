/*
 * Pairs an annotation property with a constant value as a pooled, serializable annotation; create
 * and readResolve both route instances through the shared intern pool, and hash and equality use
 * exactly the property and the value.
 */
package org.semanticweb.kaon2;

import java.io.Serializable;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;

public class ConstantAnnotation implements AnnotationByConstant, Serializable, CacheableBase {
    private static final long SERIAL_VERSION = 8137581792934004831L;

    protected final AnnotationProperty annotationProperty;
    protected final Constant annotationValue;

    protected ConstantAnnotation(AnnotationProperty annotationProperty, Constant annotationValue) {
        this.annotationProperty = annotationProperty;
        this.annotationValue = annotationValue;
    }

    public AnnotationProperty getAnnotationProperty() {
        return annotationProperty;
    }

    public Constant getAnnotationValue() {
        return annotationValue;
    }

    /**
     * Writes the bracketed form "[property value]" with a single space between the two parts.
     */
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

    /**
     * Weighting the property by 7 keeps the two parts from being interchangeable: hashes 3 and 5
     * give 26, swapped they give 38.
     */
    public int computeHashCode() {
        return annotationProperty.hashCode()*7+annotationValue.hashCode();
    }

    /**
     * Compares through the AnnotationByConstant getters, so any implementation of that interface
     * with equal property and value counts as equal; an argument of another type fails the cast.
     */
    public boolean isEqualTo(CacheableBase object) {
        AnnotationByConstant other = (AnnotationByConstant)object;
        return annotationProperty.equals(other.getAnnotationProperty()) && annotationValue.equals(other.getAnnotationValue());
    }

    public CacheableBase canonicalize() {
        return this;
    }


    protected final static InternPool<ConstantAnnotation> internPool = new InternPool<ConstantAnnotation>();


    protected Object readResolve() {
        return internPool.intern(this);
    }

    public static ConstantAnnotation create(AnnotationProperty annotationProperty, Constant annotationValue) {
        return internPool.intern(new ConstantAnnotation(annotationProperty, annotationValue));
    }
}
