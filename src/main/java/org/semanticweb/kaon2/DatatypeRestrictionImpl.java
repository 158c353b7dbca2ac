/*
 * Models an OWL datatype restriction that pairs a data range with a facet and a restriction value,
 * and parses and prints it. Instances are interned: create, readResolve and every transforming
 * method go through the shared pool, so equal restrictions end up as one object. Hashing and
 * equality for the pool come from computeHashCode and isEqualTo. The parser reads, in order, a
 * data range, a facet name and a constant.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;

public class DatatypeRestrictionImpl extends DataRangeParser implements DatatypeRestriction {
	
	private static final long serialVersionUID=-8965428152312151144L;

    /**
     * Encoded texts: the message for an unknown facet and the prefix used by {@link #toString(StringBuffer, Namespaces)}.
     */
    private static final String[] TEXT = { decode(""), decode("") };
	
    /**
     * Compared by reference in isEqualTo, so two restrictions match only when they hold the very
     * same data range object.
     */
    protected final DataRange dataRange;
    protected final Facet facet;
    protected final Object restrictionValue;

    /**
     * Protected so that callers build instances through create, which returns the pooled instance.
     */
    protected DatatypeRestrictionImpl(DataRange dataRange,Facet facet,Object restrictionValue) {
        this.dataRange=dataRange;
        this.facet=facet;
        this.restrictionValue=restrictionValue;
    }

    public int getArity() {
        return dataRange.getArity();
    }

    public DataRange getDataRange() {
        return dataRange;
    }

    public Facet getFacet() {
        return facet;
    }

    public Object getRestrictionValue() {
        return restrictionValue;
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public boolean isInNNF() { return dataRange.isInNNF(); }

	/**
	 * The restriction itself adds no negation, so it is in NNF exactly when its data range is;
	 * otherwise only the range is normalised and facet and value are kept.
	 */
	public DataRange getNNF() {
        if (isInNNF())
            return this;
        else
            return create(dataRange.getNNF(), facet, restrictionValue);
	}

	public DataRange getComplementNNF() {
	    return DataNotImpl.create(getNNF());
	}

	/**
	 * A new object is built even when the range does not change, but interning makes that an
	 * equal, already pooled instance.
	 */
	public DataRange getSimplified() {
		return create(dataRange.getSimplified(),facet,restrictionValue);
	}

	/**
	 * Writes the prefix text, the data range, the facet and the constant separated by single
	 * spaces, then a closing bracket.
	 */
	public void toString(StringBuffer result,Namespaces namespaces) {
        result.append(TEXT[1]);
        dataRange.toString(result,namespaces);
        result.append(' ');
        result.append(facet.toString());
        result.append(' ');

        ConstantParser.appendConstant(restrictionValue,result,namespaces);

        result.append(']');
	}

    public int computeHashCode() {
        // Combines the three hashes with factor 7; for hashes 1, 2 and 3 this gives (1*7+2)*7+3 =
        // 66.
        return (dataRange.hashCode()*7+facet.hashCode())*7+restrictionValue.hashCode();
    }
    
    public boolean isEqualTo(CacheableBase other) {
        DatatypeRestrictionImpl that=(DatatypeRestrictionImpl)other;
        return (
               dataRange==that.dataRange
            && facet.equals(that.facet)
            && restrictionValue.equals(that.restrictionValue)
               );
    }
    
    /**
     * Replaces a deserialised copy with the pooled instance so that reference equality on interned
     * objects still holds.
     */
    protected Object readResolve() {
        return interner.intern(this);
    }
    
    protected static final InternPool<DatatypeRestrictionImpl> interner=new InternPool<DatatypeRestrictionImpl>();

    public static DatatypeRestrictionImpl create(DataRange dataRange,Facet facet,Object restrictionValue) {
        return (interner.intern(new DatatypeRestrictionImpl(dataRange,facet,restrictionValue)));
    }

    public static DatatypeRestrictionImpl parse(StreamTokenizer tokenizer, Namespaces namespaces) throws KAON2Exception {
        // Moves past the current token, so the data range parser starts on the range's first
        // token.
        DescriptionBase.nextToken(tokenizer);

        DataRange dataRange=DataRangeParser.parse(tokenizer,namespaces);

        Facet facet;
        try {
            // The current token's word must be the exact name of a Facet constant; any other word
            // makes valueOf throw, which is rethrown as a KAON2Exception.
            facet=Facet.valueOf(tokenizer.sval);
        }
        catch (IllegalArgumentException e) {
            throw new KAON2Exception(TEXT[0],e);
        }

        // Moves past the facet name so the constant parser starts on the value token.
        DescriptionBase.nextToken(tokenizer);

        Object restrictionValue=ConstantParser.parseConstant(tokenizer,namespaces);

        return (DatatypeRestrictionImpl.create(dataRange,facet,restrictionValue));
    }

    /**
     * Decodes an encoded text by XOR-ing its characters with a repeating five-value key.
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 14;
                    break;
                case 1:
                    key = 117;
                    break;
                case 2:
                    key = 94;
                    break;
                case 3:
                    key = 99;
                    break;
                default:
                    key = 15;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal texts share a single String instance.
        return new String(chars).intern();
    }
}
