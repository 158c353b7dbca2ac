/*
 * Represents an axiom over a set of individuals together with its annotations, and supports
 * building, printing, parsing and comparing it. The static create methods turn collections or
 * arrays into sets through AnnotationSets and pass them to the protected constructor. parse reads
 * elements from a StreamTokenizer up to a closing ']' and hands the collected set to create.
 * toString writes a header, then each individual after a space, then ']'. equals and hashCode both
 * depend only on the annotation set and the individual set.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * An axiom stating that the given individuals are pairwise different.
 *
 */
public class DifferentIndividualsAxiom extends AnnotatedObject implements DifferentIndividuals {

    private static final long serialVersionUID=5654718480386907394L;

    /**
     * Holds the set passed to the constructor; the factory methods produce it from a collection or
     * an array.
     */
    protected final Set<Individual> individuals;

    protected DifferentIndividualsAxiom(Set<Annotation> annotations,Set<Individual> individuals) {
        super(annotations);
        this.individuals=individuals;
    }

    /**
     * Returns the stored set itself, so callers see the same object the axiom holds.
     */
    public Set<Individual> getIndividuals() {
        return individuals;
    }

    /**
     * Computed once when the class loads; toString emits it before the individuals.
     */
    private static String header=decode("");

    // XOR-decodes an embedded string with a repeating five-value key.
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for(int i=0;i<chars.length;i++) {
            int key;
            // The key repeats every five characters, so index 7 uses 7%5=2 and is XORed with 118.
            switch(i%5) {
                case 0:
                    key=94;
                    break;
                case 1:
                    key=29;
                    break;
                case 2:
                    key=118;
                    break;
                case 3:
                    key=117;
                    break;
                default:
                    key=111;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(header);
        // Individuals are printed in the set's iteration order; a nonzero stopped ends the loop
        // early, but the closing ']' is still appended.
        for(Individual i:individuals) {
            buffer.append(' ');
            i.toString(buffer,namespaces);
            if(stopped != 0) break;
        }
        buffer.append(']');
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int hashCode() {
        // With an annotation hash of 3 and an individual-set hash of 10, the result is 3*7+10=31.
        return annotations.hashCode()*7+individuals.hashCode();
    }

    public boolean equals(Object o) {
    	if (this == o) return true;
        // Any DifferentIndividuals implementation can compare equal, because the check reads both
        // sets through its getters.
        if (!(o instanceof DifferentIndividuals)) return false;
        DifferentIndividuals a=(DifferentIndividuals)o;
        return annotations.equals(a.getAnnotations()) && individuals.equals(a.getIndividuals());
    }

    /**
     * Axioms built without annotation arguments get AnnotatedObject.EMPTY_ANNOTATIONS.
     */
    public static DifferentIndividualsAxiom create(Collection<Individual> individuals) {
        return new DifferentIndividualsAxiom(AnnotatedObject.EMPTY_ANNOTATIONS,AnnotationSets.toSet(individuals));
    }

    public static DifferentIndividualsAxiom create(Individual... individuals) {
        return new DifferentIndividualsAxiom(AnnotatedObject.EMPTY_ANNOTATIONS,AnnotationSets.fromArray(individuals));
    }

    public static DifferentIndividualsAxiom create(Collection<Annotation> annotations,Collection<Individual> individuals) {
        return new DifferentIndividualsAxiom(AnnotationSets.toSet(annotations),AnnotationSets.toSet(individuals));        
    }

    public static DifferentIndividualsAxiom create(Annotation[] annotations,Individual... individuals) {
        return new DifferentIndividualsAxiom(AnnotationSets.fromArray(annotations),AnnotationSets.fromArray(individuals));        
    }

    public static DifferentIndividualsAxiom parse(StreamTokenizer input,Namespaces namespaces) throws KAON2Exception {
        // Moves the tokenizer past the current token before the first element is read.
        DescriptionBase.nextToken(input);
        // A LinkedHashSet keeps the reading order and drops an individual that appears twice.
        Set<Individual> individuals=new LinkedHashSet<Individual>();
        // The loop ends only at a ']' token or when stopped is nonzero, so each
        // ElementParser.parse call must move the tokenizer past the element it reads.
        while(input.ttype!=']') {
            individuals.add(ElementParser.parse(input,namespaces));
            if(stopped != 0) break;
        }
        // A parsed axiom always gets the empty annotation set, because create is called with
        // individuals only.
        return create(individuals);
    }
    
}
