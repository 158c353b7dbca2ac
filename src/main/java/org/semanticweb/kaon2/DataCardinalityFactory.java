/*
 * Represents a data cardinality restriction, keeping one shared instance per value: create checks
 * the arguments and passes each new object to the pool, and readResolve hands a deserialized copy
 * to the same pool. The normal-form methods rebuild the restriction through create and recurse
 * into the data range. getComplementNNF turns the negation of a count into the opposite bound, so
 * the result never needs a negation around the restriction itself.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * A cardinality restriction on a data property: at least, at most or exactly n values along the
 * property lie in the data range; the types are those of {@link ObjectCardinalityFactory}.
 */
public class DataCardinalityFactory extends DescriptionBase implements DataCardinality {
    private static final long serialVersionUID=-5471093387906632286L;

    protected static final InternPool<DataCardinalityFactory> pool=new InternPool<DataCardinalityFactory>();

    protected final int cardinalityType;
    protected final int cardinality;
    protected final DataPropertyExpression dataProperty;
    protected final DataRange dataRange;

    protected DataCardinalityFactory(int cardinalityType,int cardinality,DataPropertyExpression dataProperty,DataRange dataRange) {
        this.cardinalityType=cardinalityType;
        this.cardinality=cardinality;
        this.dataProperty=dataProperty;
        this.dataRange=dataRange;
    }

    public int getCardinalityType() {
        return cardinalityType;
    }

    public int getCardinality() {
        return cardinality;
    }

    public boolean isMinimumCardinality() {
        // Anything other than an upper bound sets a lower bound, so an exact cardinality answers
        // true here and also in isMaximumCardinality.
        return cardinalityType!=ObjectCardinalityFactory.MAXIMUM;
    }

    public boolean isMaximumCardinality() {
        return cardinalityType!=ObjectCardinalityFactory.MINIMUM;
    }

    public DataPropertyExpression getDataProperty() {
        return dataProperty;
    }

    public DataRange getDataRange() {
        return dataRange;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() {
        // The restriction carries no negation of its own, so it is in NNF exactly when its data
        // range is.
        return dataRange.isInNNF();
    }

    public Description getNNF() {
        if (isInNNF())
            return this;
        else
            return create(cardinalityType,cardinality,dataProperty,dataRange.getNNF());
    }

    public Description getComplementNNF() {
        // Only the count is negated. The data range stays the same range, brought into NNF,
        // because not(at least n values in R) means at most n-1 values in R.
        DataRange dataRangeNNF=dataRange.getNNF();
        switch (cardinalityType) {
        case ObjectCardinalityFactory.MINIMUM:
            // At least 0 values holds for every individual, so its complement is empty.
            if (cardinality==0)
                return NamedClass.nothing;
            return create(ObjectCardinalityFactory.MAXIMUM,cardinality-1,dataProperty,dataRangeNNF);
        case ObjectCardinalityFactory.MAXIMUM:
            // Example: not(at most 2) becomes at least 3.
            return create(ObjectCardinalityFactory.MINIMUM,cardinality+1,dataProperty,dataRangeNNF);
        default:
            // Exactly 0 fails only when some value exists, so its complement is at least 1.
            // Otherwise, for exactly 3 the result is at most 2 or at least 4.
            if (cardinality==0)
                return create(ObjectCardinalityFactory.MINIMUM,1,dataProperty,dataRangeNNF);
            return OrDescription.of(create(ObjectCardinalityFactory.MAXIMUM,cardinality-1,dataProperty,dataRangeNNF),create(ObjectCardinalityFactory.MINIMUM,cardinality+1,dataProperty,dataRangeNNF));
        }
    }

    public Description getSimplified() {
        // At least 0 is always satisfied and simplifies to the top class. Every other case keeps
        // its bound and simplifies only the range.
        if (cardinalityType==ObjectCardinalityFactory.MINIMUM && cardinality==0)
            return NamedClass.thing;
        return create(cardinalityType,cardinality,dataProperty,dataRange.getSimplified());
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        appendOpening(buffer,DATA_CARDINALITY+cardinalityType);
        buffer.append(' ');
        buffer.append(cardinality);
        buffer.append(' ');
        dataProperty.toString(buffer,namespaces);
        buffer.append(' ');
        dataRange.toString(buffer,namespaces);
        buffer.append(']');
    }

    public int computeHashCode() {
        // Hashes the same four fields that isEqualTo compares, so restrictions that isEqualTo
        // finds equal get the same hash.
        return ((cardinalityType*31+cardinality)*7+dataProperty.hashCode())*7+dataRange.hashCode();
    }

    public boolean isEqualTo(CacheableBase other) {
        DataCardinalityFactory that=(DataCardinalityFactory)other;
        // The property and the range are compared by reference, so two restrictions match only
        // when they share the same property and range objects.
        return cardinalityType==that.cardinalityType && cardinality==that.cardinality && dataProperty==that.dataProperty && dataRange==that.dataRange;
    }

    protected Object readResolve() {
        return pool.intern(this);
    }

    /**
     * @param cardinalityType {@link ObjectCardinalityFactory#MINIMUM}, {@link ObjectCardinalityFactory#MAXIMUM} or {@link ObjectCardinalityFactory#EXACT}
     * @param cardinality the number of values
     */
    public static DataCardinalityFactory create(int cardinalityType,int cardinality,DataPropertyExpression dataProperty,DataRange dataRange) {
        // The arguments are checked before any instance is built or pooled.
        ObjectCardinalityFactory.checkArguments(cardinalityType,cardinality);
        return pool.intern(new DataCardinalityFactory(cardinalityType,cardinality,dataProperty,dataRange));
    }

    /**
     * Reads the rest of a cardinality of the given type: the number, the property and the data range.
     */
    public static DataCardinalityFactory parse(int cardinalityType,StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // Steps past the current token before the number is read. The number, the property and the
        // range must then follow in this order, and the tokenizer is left on the token after the
        // range.
        nextToken(tokenizer);
        int cardinality=ObjectCardinalityFactory.parseCardinality(tokenizer);
        DataPropertyExpression dataProperty=DataPropertyFactory.parse(tokenizer,namespaces);
        DataRange dataRange=DataRangeParser.parse(tokenizer,namespaces);
        return create(cardinalityType,cardinality,dataProperty,dataRange);
    }

}
