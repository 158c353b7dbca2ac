/*
 * Represents a disjoint union axiom as an annotation set, one OWLClass, and a set of descriptions.
 * The create methods convert collections or arrays with AnnotationSets, using EMPTY_ANNOTATIONS
 * when none are supplied. equals compares annotations, class and descriptions against any
 * DisjointUnion, and hashCode folds the same three values. accept sends visitors to the
 * DisjointUnion overload.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * The disjoint union axiom: the class is the union of the given pairwise disjoint descriptions.
 */
public class DisjointUnionFactory extends AnnotatedObject implements DisjointUnion {
    private static final long serialVersionUID=1L;

    protected final OWLClass owlClass;
    /**
     * getDescriptions returns this set object itself.
     */
    protected final Set<Description> descriptions;

    protected DisjointUnionFactory(Set<Annotation> annotations, OWLClass owlClass, Set<Description> descriptions) {
        super(annotations);
        this.owlClass=owlClass;
        this.descriptions=descriptions;
    }

    public OWLClass getOWLClass() {
        return owlClass;
    }

    public Set<Description> getDescriptions() {
        return descriptions;
    }

    /**
     * Writes the class first, then each description preceded by one space, then ']'. With no
     * descriptions only the class and ']' appear.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        owlClass.toString(buffer, namespaces);
        for (Description description : descriptions) {
            buffer.append(' ');
            description.toString(buffer, namespaces);
        }
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Nests the multiplier, (annotations*7 + class)*7 + descriptions, so a different class or
        // description set generally changes the hash. It reads the same three values that equals
        // compares.
        return (annotations.hashCode()*7+owlClass.hashCode())*7+descriptions.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        // Any DisjointUnion implementation can be equal to this one, as long as the annotations,
        // the class and the description set all match.
        if (!(object instanceof DisjointUnion)) return false;
        DisjointUnion other=(DisjointUnion)object;
        return annotations.equals(other.getAnnotations()) && owlClass.equals(other.getOWLClass()) && descriptions.equals(other.getDescriptions());
    }

    public static DisjointUnionFactory create(OWLClass owlClass, Collection<Description> descriptions) {
        // Unannotated form that takes the descriptions as a collection.
        return new DisjointUnionFactory(EMPTY_ANNOTATIONS, owlClass, AnnotationSets.toSet(descriptions));
    }

    public static DisjointUnionFactory create(OWLClass owlClass, Description... descriptions) {
        return new DisjointUnionFactory(EMPTY_ANNOTATIONS, owlClass, AnnotationSets.fromArray(descriptions));
    }

    public static DisjointUnionFactory create(Collection<Annotation> annotations, OWLClass owlClass, Collection<Description> descriptions) {
        return new DisjointUnionFactory(AnnotationSets.toSet(annotations), owlClass, AnnotationSets.toSet(descriptions));
    }

    public static DisjointUnionFactory create(Annotation[] annotations, OWLClass owlClass, Description... descriptions) {
        // Annotations and descriptions both come from arrays through AnnotationSets.fromArray.
        return new DisjointUnionFactory(AnnotationSets.fromArray(annotations), owlClass, AnnotationSets.fromArray(descriptions));
    }
}
