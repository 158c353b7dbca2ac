/*
 * Holds a DisjointDataProperties axiom as an annotation set plus a set of data properties. The
 * static create methods build both sets from collections or arrays through AnnotationSets, using
 * EMPTY_ANNOTATIONS when none are given. equals and hashCode read only these two sets, so any two
 * axioms with the same content are equal. accept lets a KAON2Visitor dispatch on this axiom type.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States that the given data properties are pairwise disjoint.
 */
public class DisjointDataPropertiesFactory extends AnnotatedObject implements DisjointDataProperties {
    private static final long serialVersionUID=1L;

    /**
     * getDataProperties hands out this same set object without copying it.
     */
    protected final Set<DataPropertyExpression> dataProperties;

    protected DisjointDataPropertiesFactory(Set<Annotation> annotations, Set<DataPropertyExpression> dataProperties) {
        super(annotations);
        this.dataProperties=dataProperties;
    }

    public Set<DataPropertyExpression> getDataProperties() {
        return dataProperties;
    }

    /**
     * The properties are written separated by single spaces and followed by ']'. Nothing comes
     * before the first property, and an empty set writes only ']'.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        boolean first=true;
        for (DataPropertyExpression property : dataProperties) {
            if (first) first=false;
            else buffer.append(' ');
            property.toString(buffer, namespaces);
        }
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // The hash reads the same two sets that equals compares, so two objects that are equal
        // under equals get the same hash here.
        return annotations.hashCode()*7+dataProperties.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        // The test is against the interface, not this class, so another DisjointDataProperties
        // implementation with the same sets counts as equal.
        if (!(object instanceof DisjointDataProperties)) return false;
        DisjointDataProperties other=(DisjointDataProperties)object;
        return annotations.equals(other.getAnnotations()) && dataProperties.equals(other.getDataProperties());
    }

    public static DisjointDataPropertiesFactory create(Collection<DataPropertyExpression> dataProperties) {
        // The form without annotations, taking a collection.
        return new DisjointDataPropertiesFactory(EMPTY_ANNOTATIONS, AnnotationSets.toSet(dataProperties));
    }

    public static DisjointDataPropertiesFactory create(DataPropertyExpression... dataProperties) {
        return new DisjointDataPropertiesFactory(EMPTY_ANNOTATIONS, AnnotationSets.fromArray(dataProperties));
    }

    public static DisjointDataPropertiesFactory create(Collection<Annotation> annotations, Collection<DataPropertyExpression> dataProperties) {
        return new DisjointDataPropertiesFactory(AnnotationSets.toSet(annotations), AnnotationSets.toSet(dataProperties));
    }

    public static DisjointDataPropertiesFactory create(Annotation[] annotations, DataPropertyExpression... dataProperties) {
        // The annotation array and the property varargs are both converted by
        // AnnotationSets.fromArray.
        return new DisjointDataPropertiesFactory(AnnotationSets.fromArray(annotations), AnnotationSets.fromArray(dataProperties));
    }
}
