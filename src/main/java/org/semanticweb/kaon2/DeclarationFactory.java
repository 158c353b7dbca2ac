/*
 * Declaration axiom for one OWL entity with a set of annotations, both fixed at construction. The
 * static create methods build it from no annotations, a collection or an array, and equality and
 * hashing depend on exactly these two parts.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

public class DeclarationFactory extends AnnotatedObject implements Declaration {
    private static final long serialVersionUID=1L;

    protected final OWLEntity entity;

    protected DeclarationFactory(Set<Annotation> annotations, OWLEntity entity) {
        super(annotations);
        this.entity=entity;
    }

    public OWLEntity getEntity() {
        return entity;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        appendEntity(entity, buffer, namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Uses the same two parts that equals compares, so equal declarations hash alike; for
        // example, annotation hash 2 and entity hash 5 give 2*7+5=19.
        return annotations.hashCode()*7+entity.hashCode();
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        // Accepts any Declaration implementation, not only this class, and reads the other side
        // through its getters.
        if (!(object instanceof Declaration)) return false;
        Declaration other=(Declaration)object;
        return annotations.equals(other.getAnnotations()) && entity.equals(other.getEntity());
    }

    /**
     * Passes the shared EMPTY_ANNOTATIONS set for a declaration without annotations.
     */
    public static DeclarationFactory create(OWLEntity entity) {
        return new DeclarationFactory(EMPTY_ANNOTATIONS, entity);
    }

    public static DeclarationFactory create(Collection<Annotation> annotations, OWLEntity entity) {
        return new DeclarationFactory(AnnotationSets.toSet(annotations), entity);
    }

    public static DeclarationFactory create(Annotation[] annotations, OWLEntity entity) {
        return new DeclarationFactory(AnnotationSets.fromArray(annotations), entity);
    }
}
