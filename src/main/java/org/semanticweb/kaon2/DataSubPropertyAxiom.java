/*
 * Holds one immutable sub-data-property axiom: a sub and a super data property expression plus its
 * annotation set. The static factories supply the annotations from an empty default, a collection
 * or an array, and parse reads both expressions from a token stream. Equality and hashing cover
 * all three parts, so two axioms that differ only in their annotations are not equal.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * Represents SubDataPropertyOf axiom.
 * 
 */
public class DataSubPropertyAxiom extends AnnotatedObject implements SubDataPropertyOf {
    private static final long serialVersionUID=1875187509957108918L;

    protected final DataPropertyExpression subProperty;
    protected final DataPropertyExpression superProperty;

    /**
     * Prefix written before the two property expressions in toString; it is set once in the static
     * block.
     */
    private static String stringTable;

    static {
        stringTable = "";
    }

    protected DataSubPropertyAxiom(Set<Annotation> annotations, DataPropertyExpression subProperty, DataPropertyExpression superProperty) {
        super(annotations);
        this.subProperty = subProperty;
        this.superProperty = superProperty;
    }

    public DataPropertyExpression getSubDataProperty() { return subProperty; }

    public DataPropertyExpression getSuperDataProperty() { return superProperty; }

    /**
     * Writes the prefix, the sub property, one space, the super property and a closing bracket,
     * resolving names through the given namespaces.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        buffer.append(stringTable);
        subProperty.toString(buffer, namespaces);
        buffer.append(' ');
        superProperty.toString(buffer,namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) { return visitor.visit(this); }

    /**
     * Mixes annotations, sub and super property with factor 7, so swapping sub and super normally
     * changes the hash.
     */
    @Override
    public int hashCode() { return (annotations.hashCode()*7+subProperty.hashCode())*7+superProperty.hashCode(); }

    /**
     * Compares against any SubDataPropertyOf through its getters, not only against this class, so
     * equal axioms from other implementations also match.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object)
            return true;
        else if (!(object instanceof SubDataPropertyOf))
            return false;
        else {
            SubDataPropertyOf axiom = (SubDataPropertyOf)object;
            return annotations.equals(axiom.getAnnotations()) && subProperty.equals(axiom.getSubDataProperty()) && superProperty.equals(axiom.getSuperDataProperty());
        }
    }

    /**
     * Uses the shared EMPTY_ANNOTATIONS set, so unannotated axioms need no set of their own.
     */
    public static DataSubPropertyAxiom create(DataPropertyExpression subProperty, DataPropertyExpression superProperty) { return new DataSubPropertyAxiom(EMPTY_ANNOTATIONS,subProperty,superProperty); }

    /**
     * The collection is turned into a set by AnnotationSets before storage.
     */
    public static DataSubPropertyAxiom createAnnotated(Collection<Annotation> annotations, DataPropertyExpression subProperty, DataPropertyExpression superProperty) { return new DataSubPropertyAxiom(AnnotationSets.toSet(annotations),subProperty,superProperty); }

    public static DataSubPropertyAxiom createWithAnnotationArray(Annotation[] annotations, DataPropertyExpression subProperty, DataPropertyExpression superProperty) { return new DataSubPropertyAxiom(AnnotationSets.fromArray(annotations),subProperty,superProperty); }

    /**
     * Parses a SubDataProperty axiom.
     * 
     * @param tokenizer
     *            The StreamTokenizer to parse the expression from.
     * @param namespaces
     *            The namespaces used to resolve names.
     * @return The SubDataProperty axiom.
     */
    public static DataSubPropertyAxiom parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Skips one token before the operands. Java evaluates arguments left to right, so the
        // first parsed expression becomes the sub property and the second the super property.
        DescriptionBase.nextToken(tokenizer);
        return create(DataPropertyFactory.parse(tokenizer, namespaces), DataPropertyFactory.parse(tokenizer, namespaces));
    }
}
