/*
 * Represents an existential data restriction over one or more data properties and a data range,
 * with instances shared through an intern pool. Both create methods wrap the properties in an
 * ImmutableLists and intern the result, and readResolve re-interns after deserialization, so equal
 * restrictions end up as one object. The normal-form and simplification methods rebuild through
 * create, and parse reads the textual form back into a restriction.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class DataSomeValuesFrom extends DescriptionBase implements DataSome {
	
	private static final long serialVersion=-1730289421471739476L;

	protected final DataRange dataRange;
	protected final List<DataPropertyExpression> dataProperties;
	
	/**
	 * Shared by both create methods and readResolve; the pool uses computeHashCode and isEqualTo
	 * to hand back an existing equal instance.
	 */
	protected static final InternPool<DataSomeValuesFrom> interner=new InternPool<DataSomeValuesFrom>();
	
	protected DataSomeValuesFrom(DataRange dataRange,List<DataPropertyExpression> dataProperties) {
		this.dataRange=dataRange;
		this.dataProperties=dataProperties;
	}
	
	public DataRange getDataRange() {
		return dataRange;
	}

	public List<DataPropertyExpression> getDataProperties() {
		return dataProperties;
	}

	/** Part of the visitor's double dispatch. */
		public Object accept(KAON2Visitor visitor) {
			return visitor.visit(this);
		}

	public boolean isInNNF() {
		return dataRange.isInNNF();
	}
	
	public Description getNNF() {
		// Skips rebuilding when the range is already in negation normal form, so the same interned
		// object is returned.
		if (isInNNF()) return this;
		else return create(dataRange.getNNF(), dataProperties);
	}
	
	public Description getComplementNNF() {
		// The complement of an existential restriction is the universal restriction over the same
		// properties with the complemented range.
		return DataAllValuesFrom.create(dataRange.getComplementNNF(), dataProperties);
	}

	public Description getSimplified() {
		return create(dataRange.getSimplified(), dataProperties);
	}
	
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(strings[1]);
		for(DataPropertyExpression prop : dataProperties) {
			buffer.append(' ');
			prop.toString(buffer, namespaces);
		}
		buffer.append(' ');
		dataRange.toString(buffer, namespaces);
		buffer.append(']');
	}
	
	/**
	 * Multiplying the list hash by 7 keeps the two parts apart; with a list hash of 3 and a range
	 * hash of 5 the result is 26.
	 */
	public int computeHashCode() {
		return dataProperties.hashCode()*7+dataRange.hashCode();
	}

	public boolean isEqualTo(CacheableBase other) {
		DataSomeValuesFrom that=(DataSomeValuesFrom)other;
		// The range is compared by reference, so two restrictions match only when they hold the
		// same DataRange object.
		return dataRange==that.dataRange && dataProperties.equals(that.dataProperties);
	}
	
	protected Object readResolve() {
		return interner.intern(this);
	}

	public static DataSomeValuesFrom create(DataRange dataRange,List<DataPropertyExpression> dataProperties) {
		return interner.intern(new DataSomeValuesFrom(dataRange,new ImmutableLists<DataPropertyExpression>(dataProperties)));
	}
	
	public static DataSomeValuesFrom create(DataRange dataRange,DataPropertyExpression... dataProperties) {
		return interner.intern(new DataSomeValuesFrom(dataRange,new ImmutableLists<DataPropertyExpression>(dataProperties)));
	}

	public static DataSomeValuesFrom parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		nextToken(tokenizer);
		List<String> properties=new ArrayList<String>();
		// Every word token is taken as a property name, expanded through the namespaces, until a
		// non-word token ends the run.
		while (tokenizer.ttype==StreamTokenizer.TT_WORD) {
			properties.add(namespaces.expandString(tokenizer.sval));
			nextToken(tokenizer);
		}
		DataRange range;
		// A closing bracket right after the words means the last word named the range, so for p q
		// r followed by ] the properties are p and q and the range is r; with no words at all
		// there is no range to take and parsing fails.
		if (tokenizer.ttype==']') {
			if (properties.size()==0)
				throw new KAON2Exception(strings[0]);
			range=DataRangeFactory.create(properties.remove(properties.size()-1));
		} else range=DataRangeParser.parse(tokenizer,namespaces);
		DataPropertyExpression[] props=new DataPropertyExpression[properties.size()];
		for(int i=0;i<properties.size();i++)
			props[i] = DataPropertyFactory.create(properties.get(i));
        return create(range,props);
	}

    /**
     * strings[0] is the message for a missing range in parse and strings[1] opens the rendered
     * form; the static block below fills both when the class is initialised.
     */
    private static String[] strings;
    static {
        String[] __strings=new String[2];
        String s="";
        char cs[]=s.toCharArray();
        {
            for(int i=0;i<cs.length;i++) {
                switch(i % 5) {
                    case 0:  cs[i] ^= 112;  break;
                    case 1:  cs[i] ^= 116;  break;
                    case 2:  cs[i] ^= 56;  break;
                    case 3:  cs[i] ^= 24;  break;
                    default: cs[i] ^= 30; break;
                }
            }
        }
        __strings[0]=new String(cs).intern();
        s="";
        cs=s.toCharArray();
        {
            for(int i=0;i<cs.length;i++) {
                switch(i % 5) {
                    case 0:  cs[i] ^= 112;  break;
                    case 1:  cs[i] ^= 116;  break;
                    case 2:  cs[i] ^= 56;  break;
                    case 3:  cs[i] ^= 24;  break;
                    default: cs[i] ^= 30; break;
                }
            }
        }
        __strings[1]=new String(cs).intern();
        strings=__strings;
    }
}
