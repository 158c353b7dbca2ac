/*
 * Holds a SubClassOf axiom made of its annotations, a sub description and a super description,
 * with equality and hashing taken over all three. It compares equal to any SubClassOf
 * implementation whose three parts are equal. The static create methods turn no annotations, a
 * collection or an array into the set that the constructor passes on.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * The subclass axiom: the sub description is subsumed by the super description.
 */
public class SubClassOfFactory extends AnnotatedObject implements SubClassOf {
    private static final long serialVersionUID=1L;

    protected final Description subDescription;
    protected final Description superDescription;

    protected SubClassOfFactory(Set<Annotation> annotations, Description subDescription, Description superDescription) {
        super(annotations);
        this.subDescription=subDescription;
        this.superDescription=superDescription;
    }

    public Description getSubDescription() {
        return subDescription;
    }

    public Description getSuperDescription() {
        return superDescription;
    }

    /**
     * Appends the two descriptions with a space between them, followed by ']'.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        subDescription.toString(buffer, namespaces);
        buffer.append(' ');
        superDescription.toString(buffer, namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Combines the three hashes with multiplier 7: for example, hashes 1, 2 and 3 give
        // (1*7+2)*7+3 = 66.
        return (annotations.hashCode()*7+subDescription.hashCode())*7+superDescription.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        // Accepts any SubClassOf, not only this class, and reads the other side's parts through
        // its getters.
        if (!(object instanceof SubClassOf)) return false;
        SubClassOf other=(SubClassOf)object;
        return annotations.equals(other.getAnnotations()) && subDescription.equals(other.getSubDescription()) && superDescription.equals(other.getSuperDescription());
    }

    public static SubClassOfFactory create(Description subDescription, Description superDescription) {
        // Creates the axiom without annotations, passing EMPTY_ANNOTATIONS.
        return new SubClassOfFactory(EMPTY_ANNOTATIONS, subDescription, superDescription);
    }

    public static SubClassOfFactory create(Collection<Annotation> annotations, Description subDescription, Description superDescription) {
        return new SubClassOfFactory(AnnotationSets.toSet(annotations), subDescription, superDescription);
    }

    public static SubClassOfFactory create(Annotation[] annotations, Description subDescription, Description superDescription) {
        return new SubClassOfFactory(AnnotationSets.fromArray(annotations), subDescription, superDescription);
    }
}
