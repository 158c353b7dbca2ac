package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Implementation of {@link EquivalentClasses} axiom.
 *
 * @see EquivalentClasses
 */
public class EquivalentClassesAxiom extends AnnotatedObject implements EquivalentClasses {
    private static final long serialVersionUID = -4972700441519579360L;
    /**
     * A set of descriptions defining the equivalence axiom.
     */
    protected final Set<Description> descriptions;


    /**
     * Constructs an implmentation of {@link EquivalentClasses} axiom from annotation and description set, both of which are not copied.  
     * <em>Warning</em> never change the contents of the set after passing it to the axiom.
     *
     * @param annotations a set of annotations.
     * @param descriptions a set of descriptions.
     */
    protected EquivalentClassesAxiom(Set<Annotation> annotations, Set<Description> descriptions) {
        super(annotations);
        this.descriptions=descriptions;
    }

    /** {@inheritDoc } */
    public Set<Description> getDescriptions() {
        return descriptions;
    }

    /** {@inheritDoc } */
    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(header);
        Iterator<Description> iterator=descriptions.iterator();
        while (iterator.hasNext()) {
            Description description=iterator.next();
            buffer.append(' ');
            description.toString(buffer,namespaces);
        }
        buffer.append(']');
    }

    /** {@inheritDoc } */
    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /** {@inheritDoc } */
    public int hashCode() {
        return annotations.hashCode()*7+descriptions.hashCode();
    }

    /** {@inheritDoc } */
    public boolean equals(Object o) {
        if (this==o) return true;
        if (!(o instanceof EquivalentClasses)) return false;
        EquivalentClasses other=(EquivalentClasses)o;
        return (annotations.equals(other.getAnnotations()) && descriptions.equals(other.getDescriptions()));
    }

    /**
     * Creates an implementation of {@link EquivalentClasses} axiom for a collection of descriptions.
     * The equivalent classes axiom is not annotated.
     *
     * @param descriptions a collection of descriptions.
     * @return the axiom representing the equivalent classes.
     */
    public static EquivalentClassesAxiom create(Collection<Description> descriptions) {
        return new EquivalentClassesAxiom(EMPTY_ANNOTATIONS,AnnotationSets.toSet(descriptions));
    }

    /**
     * Creates an implementation of {@link EquivalentClasses} axiom for an array of descriptions.
     * The equivalent classes axiom is not annotated.
     *
     * @param descriptions an array of descriptions.
     * @return the axiom representing the equivalent classes.
     */
    public static EquivalentClassesAxiom createFromArray(Description... descriptions) {
        return new EquivalentClassesAxiom(EMPTY_ANNOTATIONS,AnnotationSets.fromArray(descriptions));
    }

    /**
     * Creates an implementation of {@link EquivalentClasses} axiom for a set of annotations and collection of descriptions.
     *
     * @param annotations a collection of annotations.
     * @param descriptions a collection of descriptions.
     * @return the axiom representing the equivalent classes.
     */
    public static EquivalentClassesAxiom createAnnotated(Collection<Annotation> annotations,Collection<Description> descriptions) {
        return new EquivalentClassesAxiom(AnnotationSets.toSet(annotations),AnnotationSets.toSet(descriptions));
    }

    /**
     * Creates an implementation of {@link EquivalentClasses} axiom for an array of annotations and an array descriptions.
     *
     * @param annotations an array of annotations.
     * @param descriptions an array of descriptions.
     * @return the axiom representing the equivalent classes.
     */
    public static EquivalentClassesAxiom createAnnotatedFromArrays(Annotation[] annotations,Description... descriptions) {
        return new EquivalentClassesAxiom(AnnotationSets.fromArray(annotations),AnnotationSets.fromArray(descriptions));
    }

    /**
     * Parses an implementation of {@link EquivalentClasses} axiom from the stream tokenizer; descriptions are read
     * until a right square bracket is reached.
     *
     * @param tokenizer a stream tokenizer to parse the axiom from.
     * @param namespaces prefix mapping to resolve IRIs.
     * @return the parsed axiom.
     * @throws KAON2Exception thrown in case of problems with parsing.
     */
    public static EquivalentClassesAxiom parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.nextToken(tokenizer);
        Set<Description> descriptions=new LinkedHashSet<Description>();
        while (tokenizer.ttype!=']') {
            descriptions.add(DescriptionBase.parseDescription(tokenizer,namespaces));
        }
        return EquivalentClassesAxiom.create(descriptions);
    }

    private static String header;

    static {
        // The header text is stored masked and unmasked on class load.
        char[] chars="".toCharArray();
        for (int i=0; i<chars.length; i++) {
            int mask;
            switch (i%5) {
                case 0: mask=124; break;
                case 1: mask=89; break;
                case 2: mask=122; break;
                case 3: mask=118; break;
                default: mask=90; break;
            }
            chars[i]^=mask;
        }
        header=new String(chars).intern();
    }
}
