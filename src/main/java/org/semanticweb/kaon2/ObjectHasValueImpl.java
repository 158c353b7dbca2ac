/*
 * Represents a class expression for the individuals that an object property links to one given
 * individual. The of factory, parse and deserialization all pass through a shared intern pool. The
 * expression counts as already in negation normal form and already simplified, so those methods
 * return the instance itself. Its complement is built from the property and the negation of a
 * one-element set holding the individual.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Represents an object has value expression <code>ObjectHasValue(P, I)</code>.
 *
 * @see org.semanticweb.kaon2.api.KAON2Visitor
 */
public class ObjectHasValueImpl extends DescriptionBase implements ObjectHasValue {
    private static final long SERIAL_VERSION = -3639136037414198870L;

    protected final ObjectPropertyExpression objectProperty;
    protected final Individual individual;

    private static final String TO_STRING_PREFIX = decode("");

    /** Decodes an XOR-obfuscated string. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 42; break;
                case 1: key = 2; break;
                case 2: key = 49; break;
                case 3: key = 104; break;
                default: key = 68; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    protected ObjectHasValueImpl(final ObjectPropertyExpression objectProperty, final Individual individual) {
        this.objectProperty = objectProperty;
        this.individual = individual;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Individual getIndividual() {
        return individual;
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
        return NegationFactory.create(objectProperty, ObjectNegation.create(ObjectOneOfFactory.create(individual)));
    }

    public Description getSimplified() {
        return this;
    }

    public void toString(StringBuffer result, Namespaces namespaces) {
        result.append(TO_STRING_PREFIX);
        objectProperty.toString(result, namespaces);
        result.append(" ");
        individual.toString(result, namespaces);
        result.append("]");
    }

    /**
     * Uses the same two parts as isEqualTo; for example, a property hash of 3 and an individual
     * hash of 5 give 3 * 7 + 5 = 26.
     */
    public int computeHashCode() {
        return objectProperty.hashCode() * 7 + individual.hashCode();
    }

    /**
     * Compares the parts by identity, so two expressions whose property or individual objects are
     * equal but distinct do not match. The cast throws ClassCastException for any other kind of
     * CacheableBase.
     */
    public boolean isEqualTo(CacheableBase object) {
        ObjectHasValueImpl temp = (ObjectHasValueImpl)object;
        return (objectProperty == temp.objectProperty) &&
               (individual == temp.individual);
    }

    protected final static InternPool<ObjectHasValueImpl> pool = new InternPool<ObjectHasValueImpl>();

    /**
     * Sends a deserialized copy through the same pool as the of factory.
     */
    protected Object readResolve() {
        return pool.intern(this);
    }

    public static ObjectHasValueImpl of(final ObjectPropertyExpression objectProperty, final Individual individual) {
        return pool.intern(new ObjectHasValueImpl(objectProperty, individual));
    }

    /**
     * Advances the tokenizer once, then reads the property followed by the individual; the closing
     * bracket is not consumed here.
     */
    public static ObjectHasValueImpl parse(final StreamTokenizer tokenizer, final Namespaces namespaces) throws KAON2Exception {
        nextToken(tokenizer);
        ObjectPropertyExpression objectProperty = ObjectPropertyParser.parse(tokenizer, namespaces);
        Individual individual = ElementParser.parse(tokenizer, namespaces);
        return of(objectProperty, individual);
    }
}
