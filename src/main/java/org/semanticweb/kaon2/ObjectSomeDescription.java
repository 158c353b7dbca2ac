/*
 * Represents an existential restriction that pairs an object property with a filler description,
 * with instances pooled through an InternPool. create and parse both go through the pool, and
 * readResolve sends deserialized copies back through it. The normal-form and simplification
 * methods rebuild the restriction from transformed fillers, and toString writes the prefix, the
 * property, a space, the filler and a closing bracket.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class ObjectSomeDescription extends DescriptionBase implements ObjectSome {
    private static final long serialVersionId=-1960774286214867561L;

    protected final ObjectPropertyExpression objectProperty;
    protected final Description description;

    /**
     * Protected so that outside code builds instances through create and receives the pooled
     * result.
     */
    protected ObjectSomeDescription(ObjectPropertyExpression objectProperty,Description description) {
        this.objectProperty=objectProperty;
        this.description=description;
    }

    public ObjectPropertyExpression getObjectProperty() {
        return objectProperty;
    }

    public Description getDescription() {
        return description;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    /**
     * Only the filler is checked; the property counts as already normal.
     */
    public boolean isInNNF() {
        return description.isInNNF();
    }

    /**
     * Returns this unchanged when already in NNF, which skips a pool lookup.
     */
    public Description getNNF() {
        if (isInNNF())
            return this;
        else
            return create(objectProperty,description.getNNF());
    }

    public Description getComplementNNF() {
        return NegationFactory.create(objectProperty,description.getComplementNNF());
    }

    /**
     * A filler that simplifies to NamedClass.nothing collapses the whole restriction to nothing;
     * otherwise the restriction is rebuilt through the pool on the simplified filler.
     */
    public Description getSimplified() {
        Description descriptionSimplified=description.getSimplified();
        if (NamedClass.nothing.equals(descriptionSimplified))
            return NamedClass.nothing;
        else
            return create(objectProperty,descriptionSimplified);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        buffer.append(prefix);
        objectProperty.toString(buffer,namespaces);
        buffer.append(' ');
        description.toString(buffer,namespaces);
        buffer.append(']');
    }

    /**
     * E.g. a property hash of 3 and a description hash of 5 give 3*7+5 = 26.
     */
    public int computeHashCode() {
        return objectProperty.hashCode()*7+description.hashCode();
    }

    /**
     * Compares components by reference, so two restrictions match only when they hold the very
     * same property and filler objects; any other CacheableBase subclass makes the cast throw
     * ClassCastException.
     */
    public boolean isEqualTo(CacheableBase cacheable) {
        ObjectSomeDescription objectSome=(ObjectSomeDescription)cacheable;
        return objectProperty==objectSome.objectProperty && description==objectSome.description;
    }

    /**
     * Serialization hook that swaps the deserialized object for the pool's result, so reference
     * comparisons on restrictions keep working.
     */
    protected Object readResolve() {
        return cache.intern(this);
    }

    protected static final InternPool<ObjectSomeDescription> cache=new InternPool<ObjectSomeDescription>();

    /**
     * Builds a candidate and returns whatever the pool hands back for it.
     */
    public static ObjectSomeDescription create(ObjectPropertyExpression objectProperty,Description description) {
        return cache.intern(new ObjectSomeDescription(objectProperty,description));
    }

    /**
     * Skips one token, then reads the property and the filler in that order, so the input must
     * list them that way.
     */
    public static ObjectSomeDescription parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        nextToken(tokenizer);
        ObjectPropertyExpression objectProperty=ObjectPropertyParser.parse(tokenizer,namespaces);
        Description description=DescriptionBase.parseDescription(tokenizer,namespaces);
        return create(objectProperty,description);
    }

    private static String prefix;
    static {
        // each character is XORed with a five-value repeating mask
        char[] chars="".toCharArray();
        // Mask slot i%5 repeats every five characters.
        for (int i=0;i<chars.length;i++) {
            int mask;
            switch (i%5) {
            case 0: mask=102; break;
            case 1: mask=72; break;
            case 2: mask=17; break;
            case 3: mask=69; break;
            default: mask=40; break;
            }
            chars[i]=(char)(chars[i]^mask);
        }
        prefix=new String(chars).intern();
    }

}
