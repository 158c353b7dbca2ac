/*
 * Represents a data property assertion as an annotated value object holding a property, a source
 * individual and a target constant. The create methods build a new object each time, and equality
 * and hashing cover the annotations and all three parts. The target value may be null: hashCode
 * counts it as 0, and equals compares it through areEqual rather than calling equals on it.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * States that the data property relates the source individual to the target value.
 */
public class DataPropertyMemberFactory extends AnnotatedObject implements DataPropertyMember {
    private static final long serialVersionUID=1L;

    protected final DataPropertyExpression dataProperty;
    protected final Individual sourceIndividual;
    protected final Constant targetValue;

    protected DataPropertyMemberFactory(Set<Annotation> annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        super(annotations);
        this.dataProperty=dataProperty;
        this.sourceIndividual=sourceIndividual;
        this.targetValue=targetValue;
    }

    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public Individual getSourceIndividual() {
        return sourceIndividual;
    }

    public Constant getTargetValue() {
        return targetValue;
    }

    /**
     * Writes the property, the source and the target separated by spaces, followed by ']'; only
     * the closing bracket is written here.
     */
    public void toString(StringBuffer buffer, Namespaces namespaces) {
        dataProperty.toString(buffer, namespaces);
        buffer.append(' ');
        sourceIndividual.toString(buffer, namespaces);
        buffer.append(' ');
        targetValue.toString(buffer, namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    @Override
    public int hashCode() {
        // A null target adds 0. For example, with annotation hash 0, property hash 2, source hash
        // 3 and a null target, the result is ((0*7+2)*7+3)*7+0 = 119.
        return ((annotations.hashCode()*7+dataProperty.hashCode())*7+sourceIndividual.hashCode())*7+(targetValue==null ? 0 : targetValue.hashCode());
    }

    @Override
    public boolean equals(Object object) {
        if (this==object) return true;
        if (!(object instanceof DataPropertyMember)) return false;
        DataPropertyMember other=(DataPropertyMember)object;
        // Accepts any DataPropertyMember implementation and compares through its getters, so an
        // object of another class with the same parts is equal to this one.
        return annotations.equals(other.getAnnotations()) && dataProperty.equals(other.getDataProperty()) && sourceIndividual.equals(other.getSourceIndividual()) && areEqual(targetValue, other.getTargetValue());
    }

    public static DataPropertyMemberFactory create(DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return new DataPropertyMemberFactory(EMPTY_ANNOTATIONS, dataProperty, sourceIndividual, targetValue);
    }

    public static DataPropertyMemberFactory create(Collection<Annotation> annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        // The annotation collection is turned into a set here, so duplicate annotations count
        // once.
        return new DataPropertyMemberFactory(AnnotationSets.toSet(annotations), dataProperty, sourceIndividual, targetValue);
    }

    public static DataPropertyMemberFactory create(Annotation[] annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
        return new DataPropertyMemberFactory(AnnotationSets.fromArray(annotations), dataProperty, sourceIndividual, targetValue);
    }
}
