/*
 * Represents a data property attribute axiom as an annotated value object. The create methods
 * build a new instance each time and turn the annotations into a set. Equality compares
 * annotations, property and attribute against any DataPropertyAttribute implementation, not only
 * this class.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;

/**
 * States an attribute of a data property; the attribute is a number, 1 for a functional property.
 */
public class DataPropertyAttributeFactory extends AnnotatedObject implements DataPropertyAttribute {
    private static final long serialVersionUID=1L;

    protected final DataPropertyExpression dataProperty;
    protected final int attribute;

    protected DataPropertyAttributeFactory(Set<Annotation> annotations, DataPropertyExpression dataProperty, int attribute) {
        super(annotations);
        this.dataProperty=dataProperty;
        this.attribute=attribute;
    }

    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public int getAttribute() {
        return attribute;
    }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        dataProperty.toString(buffer, namespaces);
        buffer.append(' ');
        // Writes only the property, the attribute number and the closing bracket; the opening
        // bracket is not written here.
        buffer.append(attribute);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // Combines the same three parts that equals compares. For example, with annotation hash 0,
        // property hash 5 and attribute 1, the result is (0*7+5)*7+1 = 36.
        return (annotations.hashCode()*7+dataProperty.hashCode())*7+attribute;
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        if (!(object instanceof DataPropertyAttribute)) return false;
        DataPropertyAttribute other=(DataPropertyAttribute)object;
        return annotations.equals(other.getAnnotations()) && dataProperty.equals(other.getDataProperty()) && attribute==other.getAttribute();
    }

    public static DataPropertyAttributeFactory create(DataPropertyExpression dataProperty, int attribute) {
        // Without annotations, the shared EMPTY_ANNOTATIONS set is used.
        return new DataPropertyAttributeFactory(EMPTY_ANNOTATIONS, dataProperty, attribute);
    }

    public static DataPropertyAttributeFactory create(Collection<Annotation> annotations, DataPropertyExpression dataProperty, int attribute) {
        return new DataPropertyAttributeFactory(AnnotationSets.toSet(annotations), dataProperty, attribute);
    }

    public static DataPropertyAttributeFactory create(Annotation[] annotations, DataPropertyExpression dataProperty, int attribute) {
        return new DataPropertyAttributeFactory(AnnotationSets.fromArray(annotations), dataProperty, attribute);
    }
}
