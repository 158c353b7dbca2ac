/*
 * Holds an annotated axiom that ties an object property expression to a domain description. Unlike
 * the pooled formula classes, it is not interned: each create call builds a new object. Equality
 * rests on equals and hashCode over the annotations, property and domain. The three create
 * overloads differ only in how annotations arrive: none, a collection, or an array. parse builds
 * the no-annotation form from a token stream.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class ObjectPropertyDomainAxiom extends AnnotatedObject implements ObjectPropertyDomain {
    private static final long serialVersionUID = 6106211030334755087L;

    protected final ObjectPropertyExpression objectProperty;
    protected final Description domain;

    protected ObjectPropertyDomainAxiom(Set<Annotation> annotations, ObjectPropertyExpression objectProperty, Description domain) {
        super(annotations);
        this.objectProperty=objectProperty;
        this.domain=domain;
    }

    public ObjectPropertyExpression getObjectProperty() { return objectProperty; }
    public Description getDomain() { return domain; }

    public void toString(StringBuffer buffer, Namespaces namespaces) {
        // Writes the prefix, then the property, a space and the domain, and closes with ']'.
        buffer.append(encodedPrefix);
        objectProperty.toString(buffer,namespaces);
        buffer.append(' ');
        domain.toString(buffer,namespaces);
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        // Chains the three hashes with a factor of 7 at each step, in the order annotations,
        // property, domain.
        return ( ( (annotations.hashCode()*7) + objectProperty.hashCode() )*7 + domain.hashCode() );
    }

    public boolean equals(Object o) {
        if (this==o) return true;
        // Accepts any ObjectPropertyDomain implementation and compares it through its getters, so
        // equality does not depend on the concrete class.
        if (!(o instanceof ObjectPropertyDomain))
            return false;
        ObjectPropertyDomain that=(ObjectPropertyDomain)o;
        return ( annotations.equals(that.getAnnotations()) && objectProperty.equals(that.getObjectProperty()) && domain.equals(that.getDomain()) );
    }

    public static ObjectPropertyDomainAxiom create(ObjectPropertyExpression objectProperty, Description domain) {
        // Uses the shared EMPTY_ANNOTATIONS set, so axioms created here compare equal on
        // annotations when their property and domain match.
        return new ObjectPropertyDomainAxiom(EMPTY_ANNOTATIONS,objectProperty,domain);
    }

    public static ObjectPropertyDomainAxiom create(Collection<Annotation> annotations, ObjectPropertyExpression objectProperty, Description domain) {
        // Converts the collection through AnnotationSets.toSet; the array overload below uses
        // AnnotationSets.fromArray for the same purpose.
        return new ObjectPropertyDomainAxiom(AnnotationSets.toSet(annotations),objectProperty,domain);
    }

    public static ObjectPropertyDomainAxiom create(Annotation[] annotations, ObjectPropertyExpression objectProperty, Description domain) {
        return new ObjectPropertyDomainAxiom(AnnotationSets.fromArray(annotations),objectProperty,domain);
    }

    private static String encodedPrefix=decode("");

    // XOR-decodes an obfuscated string constant
    private static String decode(String encoded) {
        // The key repeats every five positions and the result is interned.
        char[] chars=encoded.toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0: key=46; break;
                case 1: key=90; break;
                case 2: key=47; break;
                case 3: key=96; break;
                default: key=9; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        return new String(chars).intern();
    }

    public static ObjectPropertyDomainAxiom parse(StreamTokenizer in, Namespaces namespaces) throws KAON2Exception {
        // Skips one token, then reads the property followed by the domain; parsed axioms never
        // carry annotations.
        DescriptionBase.nextToken(in);

        ObjectPropertyExpression objectProperty=ObjectPropertyParser.parse(in,namespaces);
        Description domain=DescriptionBase.parseDescription(in,namespaces);

        return create(objectProperty,domain);
    }

}
