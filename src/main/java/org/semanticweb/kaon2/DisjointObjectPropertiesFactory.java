/*
 * Models a DisjointObjectProperties axiom as an annotation set together with a set of object
 * property expressions. The create methods turn collections or arrays into those sets through
 * AnnotationSets, using EMPTY_ANNOTATIONS when the caller gives no annotations. Equality and
 * hashing depend only on the two sets, so axioms built separately with the same content are
 * interchangeable as map keys. Visitors reach this type through accept.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * States that the given object properties are pairwise disjoint.
 */
public class DisjointObjectPropertiesFactory extends AnnotatedObject implements DisjointObjectProperties {
    private static final long serialVersionUID=1L;

    /**
     * getObjectProperties returns this very set without copying it.
     */
    protected final Set<ObjectPropertyExpression> objectProperties;

    protected DisjointObjectPropertiesFactory(Set<Annotation> annotations, Set<ObjectPropertyExpression> objectProperties) {
        super(annotations);
        this.objectProperties=objectProperties;
    }

    public Set<ObjectPropertyExpression> getObjectProperties() {
        return objectProperties;
    }

    /**
     * Each property is preceded by a space except the first, and a ']' closes the output. With no
     * properties the result is just ']'.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        boolean first=true;
        for (ObjectPropertyExpression property : objectProperties) {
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
        // Combines the same two sets that equals checks, with 7 as the multiplier for the
        // annotation hash.
        return annotations.hashCode()*7+objectProperties.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        // The comparison is by interface, so equality also holds against other
        // DisjointObjectProperties implementations that have equal annotation and property sets.
        if (!(object instanceof DisjointObjectProperties)) return false;
        DisjointObjectProperties other=(DisjointObjectProperties)object;
        return annotations.equals(other.getAnnotations()) && objectProperties.equals(other.getObjectProperties());
    }

    public static DisjointObjectPropertiesFactory create(Collection<ObjectPropertyExpression> objectProperties) {
        // Creates the axiom with no annotations from a collection of properties.
        return new DisjointObjectPropertiesFactory(EMPTY_ANNOTATIONS, AnnotationSets.toSet(objectProperties));
    }

    public static DisjointObjectPropertiesFactory create(ObjectPropertyExpression... objectProperties) {
        return new DisjointObjectPropertiesFactory(EMPTY_ANNOTATIONS, AnnotationSets.fromArray(objectProperties));
    }

    public static DisjointObjectPropertiesFactory create(Collection<Annotation> annotations, Collection<ObjectPropertyExpression> objectProperties) {
        return new DisjointObjectPropertiesFactory(AnnotationSets.toSet(annotations), AnnotationSets.toSet(objectProperties));
    }

    public static DisjointObjectPropertiesFactory create(Annotation[] annotations, ObjectPropertyExpression... objectProperties) {
        // Both arrays are converted with AnnotationSets.fromArray before construction.
        return new DisjointObjectPropertiesFactory(AnnotationSets.fromArray(annotations), AnnotationSets.fromArray(objectProperties));
    }
}
