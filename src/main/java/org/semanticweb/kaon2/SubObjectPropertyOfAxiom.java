/*
 * Represents an axiom stating that a chain of object properties is a sub-property of one super
 * property, with annotations. The create methods turn annotations into a set through
 * EMPTY_ANNOTATIONS or AnnotationSets and wrap the chain with ImmutableLists.fromList, building a
 * new object on every call instead of interning it. toString has a shorter form for a single
 * sub-property, and parse accepts a single sub-property or a list before reading the super
 * property. hashCode and equals combine annotations, chain and super property.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class SubObjectPropertyOfAxiom extends AnnotatedObject implements SubObjectPropertyOf {
    private static final long serialVersionUID=-3865558205152942198L;

    protected final List<ObjectPropertyExpression> subProperties;
    protected final ObjectPropertyExpression superProperty;
    private static final String prefix;
    static {
        String s="";
        prefix=s.intern();
    }

    protected SubObjectPropertyOfAxiom(Set<Annotation> annotations,List<ObjectPropertyExpression> subProperties,ObjectPropertyExpression superProperty) {
        super(annotations);
        this.subProperties=subProperties;
        this.superProperty=superProperty;
    }

    public List<ObjectPropertyExpression> getSubObjectProperties() {
        return subProperties;
    }

    public ObjectPropertyExpression getSuperObjectProperty() {
        return superProperty;
    }

    public void toString(StringBuffer appendTo,Namespaces namespaces) {
        appendTo.append(prefix);
        // A one-element chain takes the short form, with no brackets around the sub-property.
        if (subProperties.size()==1) {
            subProperties.get(0).toString(appendTo,namespaces);
            if (AnnotatedObject.flowFlag==0) {
                appendTo.append(' ');
                superProperty.toString(appendTo,namespaces);
                appendTo.append(']');
                return;
            }
        }
        appendTo.append('[');
        boolean first=true;
        // Sub-properties are separated by single spaces, with no space before the first one.
        for (ObjectPropertyExpression propertyExpression : subProperties) {
            if (first) {
                first=false;
                if (AnnotatedObject.flowFlag!=0)
                    appendTo.append(' ');
            }
            else
                appendTo.append(' ');
            propertyExpression.toString(appendTo,namespaces);
            if (AnnotatedObject.flowFlag!=0)
                break;
        }
        appendTo.append(']');
        appendTo.append(' ');
        superProperty.toString(appendTo,namespaces);
        appendTo.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        // Mixes all three parts using factor 7, so objects that are equal under equals get equal
        // codes.
        return (annotations.hashCode()*7+subProperties.hashCode())*7+superProperty.hashCode();
    }

    public boolean equals(Object o) {
        if (this==o)
            return true;

        // Compares against the interface, so any SubObjectPropertyOf implementation with equal
        // parts counts as equal.
        if (!(o instanceof SubObjectPropertyOf))
            return false;

        SubObjectPropertyOf otherAxiom=(SubObjectPropertyOf)o;
        return annotations.equals(otherAxiom.getAnnotations()) && subProperties.equals(otherAxiom.getSubObjectProperties()) && superProperty.equals(otherAxiom.getSuperObjectProperty());
    }

    public static SubObjectPropertyOfAxiom create(List<ObjectPropertyExpression> subProperties,ObjectPropertyExpression superProperty) {
        // An axiom created without annotations uses the shared empty set.
        return new SubObjectPropertyOfAxiom(EMPTY_ANNOTATIONS,ImmutableLists.fromList(subProperties),superProperty);
    }

    public static SubObjectPropertyOfAxiom create(Collection<Annotation> annotations,List<ObjectPropertyExpression> subProperties,ObjectPropertyExpression superProperty) {
        return new SubObjectPropertyOfAxiom(AnnotationSets.toSet(annotations),ImmutableLists.fromList(subProperties),superProperty);
    }

    public static SubObjectPropertyOfAxiom create(Annotation[] annotations,List<ObjectPropertyExpression> subProperties,ObjectPropertyExpression superProperty) {
        return new SubObjectPropertyOfAxiom(AnnotationSets.fromArray(annotations),ImmutableLists.fromList(subProperties),superProperty);
    }

    public static SubObjectPropertyOfAxiom parse(StreamTokenizer in,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.nextToken(in);
        List<ObjectPropertyExpression> subProperties=new ArrayList<ObjectPropertyExpression>();
        // In the list form, every sub-property up to the closing token is read and that token is
        // then skipped. Otherwise the current token starts a single sub-property.
        if (in.ttype==91) {
            DescriptionBase.nextToken(in);
            while (in.ttype!=93) {
                subProperties.add(ObjectPropertyParser.parse(in,namespaces));
                if (AnnotatedObject.flowFlag!=0)
                    break;
            }
            DescriptionBase.nextToken(in);
            if (AnnotatedObject.flowFlag!=0)
                subProperties.add(ObjectPropertyParser.parse(in,namespaces));
        }
        else
            subProperties.add(ObjectPropertyParser.parse(in,namespaces));
        // The super property always follows the sub-properties, and parsed axioms carry no
        // annotations.
        ObjectPropertyExpression superProperty=ObjectPropertyParser.parse(in,namespaces);
        return SubObjectPropertyOfAxiom.create(subProperties,superProperty);
    }
}
