/*
 * Represents an axiom that gives an object property expression an attribute number, with its
 * annotations held by the AnnotatedObject superclass. The static create methods turn no
 * annotations, a collection or an array of annotations into a set and pass it to the protected
 * constructor. Equality and hashing both combine the annotations, the property and the number, so
 * two axioms that differ in any one of them are distinct.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States an attribute of an object property; the attribute is a number, 1 for functional, 2 for inverse functional, 3 for symmetric, 4 for transitive.
 */
public class ObjectPropertyAttributeFactory extends AnnotatedObject implements ObjectPropertyAttribute {
    private static final long serialVersionUID=1L;

    protected final ObjectPropertyExpression objectProperty;
    protected final int attribute;

    protected ObjectPropertyAttributeFactory(Set<Annotation> annotations, ObjectPropertyExpression objectProperty, int attribute) {
        super(annotations);
        this.objectProperty=objectProperty;
        this.attribute=attribute;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public int getAttribute() {
        return attribute;
    }

    /**
     * Writes the property, a space, the number and a closing bracket; for example, attribute 4 on
     * property p gives the text of p followed by " 4]".
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        objectProperty.toString(buffer, namespaces);
        buffer.append(' ');
        buffer.append(attribute);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Mixes the three parts with the multiplier 7: for an annotation hash a, a property hash p
        // and attribute 3 the result is (a*7+p)*7+3.
        return (annotations.hashCode()*7+objectProperty.hashCode())*7+attribute;
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        // The check is against the interface and the comparison goes through its getters, so an
        // instance of another ObjectPropertyAttribute class with the same annotations, property
        // and number counts as equal.
        if (!(object instanceof ObjectPropertyAttribute)) return false;
        ObjectPropertyAttribute other=(ObjectPropertyAttribute)object;
        return annotations.equals(other.getAnnotations()) && objectProperty.equals(other.getObjectProperty()) && attribute==other.getAttribute();
    }

    /**
     * With no annotations given, the shared EMPTY_ANNOTATIONS set is used rather than a new set.
     */
    public static ObjectPropertyAttributeFactory create(ObjectPropertyExpression objectProperty, int attribute) {
        return new ObjectPropertyAttributeFactory(EMPTY_ANNOTATIONS, objectProperty, attribute);
    }

    public static ObjectPropertyAttributeFactory create(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, int attribute) {
        return new ObjectPropertyAttributeFactory(AnnotationSets.toSet(annotations), objectProperty, attribute);
    }

    public static ObjectPropertyAttributeFactory create(Annotation[] annotations, ObjectPropertyExpression objectProperty, int attribute) {
        return new ObjectPropertyAttributeFactory(AnnotationSets.fromArray(annotations), objectProperty, attribute);
    }
}
