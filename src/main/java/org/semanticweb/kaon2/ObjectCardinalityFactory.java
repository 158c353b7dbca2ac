/*
 * Represents an object cardinality restriction of one of three kinds (at least, at most or exactly
 * n), made only through create. create validates the type and count and interns each instance in a
 * shared pool, and deserialization passes through the same pool. Negation normal form, complement
 * and simplification each rebuild restrictions through create, which applies the same checks and
 * interning. A parser reads the count, the property and the description and then calls create.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * A cardinality restriction on an object property: at least ({@link #MINIMUM}), at most
 * ({@link #MAXIMUM}) or exactly ({@link #EXACT}) n values along the property lie in the description.
 */
public class ObjectCardinalityFactory extends DescriptionBase implements ObjectCardinality {
    private static final long serialVersionUID=4683217708817493349L;

    /** The cardinality types, as getCardinalityType returns them. */
    public static final int MINIMUM=0;
    public static final int MAXIMUM=1;
    public static final int EXACT=2;

    /**
     * Every instance from create or deserialization goes through this pool. That is what lets
     * isEqualTo compare the property and description by reference.
     */
    protected static final InternPool<ObjectCardinalityFactory> pool=new InternPool<ObjectCardinalityFactory>();

    protected final int cardinalityType;
    protected final int cardinality;
    protected final ObjectPropertyExpression objectProperty;
    protected final Description description;

    protected ObjectCardinalityFactory(int cardinalityType,int cardinality,ObjectPropertyExpression objectProperty,Description description) {
        this.cardinalityType=cardinalityType;
        this.cardinality=cardinality;
        this.objectProperty=objectProperty;
        this.description=description;
    }

    public int getCardinalityType() {
        return cardinalityType;
    }

    public int getCardinality() {
        return cardinality;
    }

    /**
     * EXACT counts as both a minimum and a maximum, so each of these tests excludes only the
     * opposite kind.
     */
    public boolean isMinimumCardinality() {
        return cardinalityType!=MAXIMUM;
    }

    public boolean isMaximumCardinality() {
        return cardinalityType!=MINIMUM;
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

    public boolean isInNNF() {
        return description.isInNNF();
    }

    public Description getNNF() {
        if (isInNNF())
            return this;
        else
            return create(cardinalityType,cardinality,objectProperty,description.getNNF());
    }

    /**
     * The complement swaps the bound: not at-least-n is at-most-(n-1), and not at-most-n is
     * at-least-(n+1). For example, the complement of at-least-3 is at-most-2.
     */
    public Description getComplementNNF() {
        Description descriptionNNF=description.getNNF();
        switch (cardinalityType) {
        case MINIMUM:
            // At-least-0 holds for everything, so its complement is the empty class rather than
            // at-most-(-1), which checkArguments would reject.
            if (cardinality==0)
                return NamedClass.nothing;
            return create(MAXIMUM,cardinality-1,objectProperty,descriptionNNF);
        case MAXIMUM:
            // With cardinality Integer.MAX_VALUE, n+1 wraps to a negative number, and
            // checkArguments then throws IllegalArgumentException.
            return create(MINIMUM,cardinality+1,objectProperty,descriptionNNF);
        default:
            // Not exactly-n means fewer or more than n. For n = 0 only "more" is possible, so the
            // result is at-least-1; for n = 2 it is at-most-1 or at-least-3.
            if (cardinality==0)
                return create(MINIMUM,1,objectProperty,descriptionNNF);
            return OrDescription.of(create(MAXIMUM,cardinality-1,objectProperty,descriptionNNF),create(MINIMUM,cardinality+1,objectProperty,descriptionNNF));
        }
    }

    public Description getSimplified() {
        // At-least-0 restricts nothing, so it simplifies to the top class without simplifying the
        // description.
        if (cardinalityType==MINIMUM && cardinality==0)
            return NamedClass.thing;
        Description simplifiedDescription=description.getSimplified();
        // When the filler simplifies to the empty class, no values can qualify. An at-most
        // restriction, or any restriction with count 0, then always holds and becomes the top
        // class; at-least-n or exactly-n with n > 0 can never hold and becomes the empty class.
        if (NamedClass.nothing.equals(simplifiedDescription) && !NamedClass.thing.equals(simplifiedDescription)) {
            if (cardinalityType==MAXIMUM || cardinality==0)
                return NamedClass.thing;
            else
                return NamedClass.nothing;
        }
        return create(cardinalityType,cardinality,objectProperty,simplifiedDescription);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        // The opening is chosen by adding the type code to OBJECT_CARDINALITY, so each kind of
        // restriction prints with its own opening.
        appendOpening(buffer,OBJECT_CARDINALITY+cardinalityType);
        buffer.append(' ');
        buffer.append(cardinality);
        buffer.append(' ');
        objectProperty.toString(buffer,namespaces);
        buffer.append(' ');
        description.toString(buffer,namespaces);
        buffer.append(']');
    }

    public int computeHashCode() {
        return ((cardinalityType*31+cardinality)*7+objectProperty.hashCode())*7+description.hashCode();
    }

    public boolean isEqualTo(CacheableBase other) {
        ObjectCardinalityFactory that=(ObjectCardinalityFactory)other;
        // The property and description are compared by reference, not with equals, relying on them
        // being interned; the two ints are compared by value.
        return cardinalityType==that.cardinalityType && cardinality==that.cardinality && objectProperty==that.objectProperty && description==that.description;
    }

    /**
     * Deserialization returns the pooled instance, so an equal restriction read back from a stream
     * becomes the object already in the pool.
     */
    protected Object readResolve() {
        return pool.intern(this);
    }

    /**
     * @param cardinalityType {@link #MINIMUM}, {@link #MAXIMUM} or {@link #EXACT}
     * @param cardinality the number of values
     */
    public static ObjectCardinalityFactory create(int cardinalityType,int cardinality,ObjectPropertyExpression objectProperty,Description description) {
        checkArguments(cardinalityType,cardinality);
        return pool.intern(new ObjectCardinalityFactory(cardinalityType,cardinality,objectProperty,description));
    }

    protected static void checkArguments(int cardinalityType,int cardinality) {
        if (cardinalityType<MINIMUM || cardinalityType>EXACT)
            throw new IllegalArgumentException("Unknown cardinality type "+cardinalityType);
        if (cardinality<0)
            throw new IllegalArgumentException("Negative cardinality "+cardinality);
    }

    /**
     * Reads the rest of a cardinality of the given type (the keyword tells the type): the number, the
     * property and the description.
     */
    public static ObjectCardinalityFactory parse(int cardinalityType,StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // The current token is skipped first; the caller has already read it as the keyword that
        // decides the type.
        nextToken(tokenizer);
        int cardinality=parseCardinality(tokenizer);
        ObjectPropertyExpression objectProperty=ObjectPropertyParser.parse(tokenizer,namespaces);
        Description description=parseDescription(tokenizer,namespaces);
        return create(cardinalityType,cardinality,objectProperty,description);
    }

    /**
     * Reads a non-negative integer and moves to the next token.
     */
    protected static int parseCardinality(StreamTokenizer tokenizer) throws KAON2Exception {
        expectToken(tokenizer,StreamTokenizer.TT_NUMBER);
        // StreamTokenizer gives every number as a double. This check rejects -1, 2.5 and anything
        // above Integer.MAX_VALUE, so the int cast below cannot lose information. For example, 3.0
        // becomes 3.
        double number=tokenizer.nval;
        if (number<0 || number!=Math.rint(number) || number>Integer.MAX_VALUE)
            throw new KAON2Exception("Expected a non-negative integer but found "+number+position(tokenizer));
        nextToken(tokenizer);
        return (int)number;
    }

}
