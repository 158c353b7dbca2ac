/*
 * Represents the class made of a fixed set of individuals, built only through create or parse.
 * Both create methods and deserialization intern instances in a shared pool. The set is already
 * counted as being in negation normal form, so its complement is a plain negation of it. Parsing
 * collects individuals in source order until the closing bracket; repeated individuals collapse
 * into one.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;

/**
 * The class made of the given individuals.
 */
public class ObjectOneOfFactory extends DescriptionBase implements ObjectOneOf {
    private static final long serialVersionUID=8418007312396215744L;

    protected static final InternPool<ObjectOneOfFactory> pool=new InternPool<ObjectOneOfFactory>();

    /**
     * Equality and hashing both come from this set, so two instances with the same individuals in
     * a different order are equal.
     */
    protected final Set<Individual> individuals;

    protected ObjectOneOfFactory(Set<Individual> individuals) {
        this.individuals=individuals;
    }

    public Set<Individual> getIndividuals() {
        return individuals;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        return true;
    }

    public Description getNNF() {
        return this;
    }

    public Description getComplementNNF() {
        // There is no dual constructor for a set of individuals, so the complement wraps this
        // description in an ObjectNegation.
        return ObjectNegation.create(this);
    }

    public Description getSimplified() {
        // An empty set of individuals has no members, so it simplifies to the empty class.
        if (individuals.isEmpty())
            return NamedClass.nothing;
        else
            return this;
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        appendOpening(buffer,OBJECT_ONE_OF);
        for (Individual individual : individuals) {
            buffer.append(' ');
            individual.toString(buffer,namespaces);
        }
        buffer.append(']');
    }

    public int computeHashCode() {
        return individuals.hashCode();
    }

    public boolean isEqualTo(CacheableBase other) {
        return individuals.equals(((ObjectOneOfFactory)other).individuals);
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    public static ObjectOneOfFactory create(Collection<Individual> individuals) {
        // The collection is turned into a set before interning, so only the set contents decide
        // which pooled instance is returned.
        return pool.intern(new ObjectOneOfFactory(AnnotationSets.toSet(individuals)));
    }

    public static ObjectOneOfFactory create(Individual... individuals) {
        return pool.intern(new ObjectOneOfFactory(AnnotationSets.fromArray(individuals)));
    }

    public static ObjectOneOfFactory parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        nextToken(tokenizer);
        // A LinkedHashSet keeps the order in which individuals are parsed and drops repeats.
        Set<Individual> individuals=new LinkedHashSet<Individual>();
        // The loop stops at the closing bracket without consuming it.
        while (tokenizer.ttype!=']')
            individuals.add(ElementParser.parse(tokenizer,namespaces));
        return create(individuals);
    }

}
