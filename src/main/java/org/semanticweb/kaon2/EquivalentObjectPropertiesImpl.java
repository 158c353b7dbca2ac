/*
 * Models an axiom that declares a set of object property expressions equivalent, optionally with
 * annotations. The create overloads turn collections or arrays into sets through AnnotationSets,
 * using EMPTY_ANNOTATIONS where none are given. parse reads properties from a token stream into an
 * insertion-ordered set and then calls create. toString writes the class-level header, then each
 * property preceded by a space, then ']'. Equality and hashing depend only on the annotations and
 * the property set, and accept hands the axiom to the matching visitor method.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class EquivalentObjectPropertiesImpl extends AnnotatedObject implements EquivalentObjectProperties {

    private static final long serialVersionUID=-9184855193418251826L;
    
    /**
     * The constructor stores the given set by reference and getObjectProperties returns that same
     * set, so a caller who changes it also changes what equals, hashCode and toString see.
     */
    protected final Set<ObjectPropertyExpression> objectProperties;

    /**
     * Set once by the static initializer when the class loads, so it is in place before any
     * instance can be printed; toString writes it ahead of the properties.
     */
    private static String header;
    
    protected EquivalentObjectPropertiesImpl(Set<Annotation> annotations,Set<ObjectPropertyExpression> objectProperties) {
        super(annotations);
        this.objectProperties=objectProperties;
    }

    public Set<ObjectPropertyExpression> getObjectProperties() {
        return objectProperties;
    }
    
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(header);
        for (ObjectPropertyExpression objectProperty : objectProperties) {
            buffer.append(' ');
            objectProperty.toString(buffer,namespaces);
        }
        buffer.append(']');
    }
    
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        // Uses the same two sets as equals, so equal axioms get equal hash codes.
        return annotations.hashCode()*7+objectProperties.hashCode();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Any EquivalentObjectProperties implementation can be equal to this one, since the
        // comparison goes through the interface getters rather than this class's fields.
        if (! (o instanceof EquivalentObjectProperties)) return false;
        EquivalentObjectProperties equivalentObjectProperties=((EquivalentObjectProperties)o);
        return
          annotations.equals(equivalentObjectProperties.getAnnotations()) &&
          objectProperties.equals(equivalentObjectProperties.getObjectProperties());
    }

    // Factory methods

    public static EquivalentObjectPropertiesImpl create(Collection<ObjectPropertyExpression> objectProperties) {
        // Builds an axiom with no annotations; the other overloads take annotations as a
        // collection or as an array.
        return new EquivalentObjectPropertiesImpl(EMPTY_ANNOTATIONS,AnnotationSets.toSet(objectProperties));
    }

    public static EquivalentObjectPropertiesImpl create(ObjectPropertyExpression... objectProperties) {
        return new EquivalentObjectPropertiesImpl(EMPTY_ANNOTATIONS,AnnotationSets.fromArray(objectProperties));
    }

    public static EquivalentObjectPropertiesImpl create(Collection<Annotation> annotations,Collection<ObjectPropertyExpression> objectProperties) {
        return new EquivalentObjectPropertiesImpl(AnnotationSets.toSet(annotations),AnnotationSets.toSet(objectProperties));
    }

    public static EquivalentObjectPropertiesImpl create(Annotation[] annotations,ObjectPropertyExpression... objectProperties) {
        return new EquivalentObjectPropertiesImpl(AnnotationSets.fromArray(annotations),AnnotationSets.fromArray(objectProperties));
    }

    public static EquivalentObjectPropertiesImpl parse(StreamTokenizer st,Namespaces namespaces) throws KAON2Exception {
        // Moves past the current token before the first property is read.
        DescriptionBase.nextToken(st);
        // LinkedHashSet keeps properties in the order they appear and drops repeats, so the input
        // p q p yields the two-element set {p, q}.
        Set<ObjectPropertyExpression> objectProperties=new LinkedHashSet<ObjectPropertyExpression>();
        // Relies on ObjectPropertyParser.parse advancing the tokenizer on each call. The loop
        // stops with ']' still the current token and leaves it for the caller to consume.
        while (st.ttype!=']') {
            objectProperties.add(ObjectPropertyParser.parse(st,namespaces));
        }
        return create(objectProperties);
    }

    static {
        // the header text is stored XOR-encoded with a five-value key
        char[] chars="".toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0:
                    key=87;
                    break;
                case 1:
                    key=103;
                    break;
                case 2:
                    key=109;
                    break;
                case 3:
                    key=92;
                    break;
                default:
                    key=36;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        header=new String(chars).intern();
    }
    
}
