/*
 * Represents an OWL intersection of class descriptions as an immutable value built from a set of
 * conjuncts. The factory methods wrap the set in a new instance and pass it through a shared
 * intern pool, which compares instances by the set's hash and equality, so equal conjunctions
 * resolve to one shared object. Deserialized copies are re-interned the same way. Normal-form
 * methods rewrite each conjunct, and the complement uses De Morgan's law to become a disjunction.
 * getSimplified flattens nested conjunctions, drops owl:Thing and collapses to owl:Nothing on any
 * detected clash. toString writes a prefix, the members and a closing ']', which is the same
 * bracket parse reads up to.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class DescriptionConjunction extends DescriptionBase implements ObjectAnd {

	private static final long serialVersionUID=-7762172660346871043L;

	/**
	 * The conjuncts; hash code and pool equality are computed from this set alone.
	 */
	protected final Set<Description> descriptions;
	
	protected static final InternPool<DescriptionConjunction> pool=new InternPool<DescriptionConjunction>();	
	
	/**
	 * Protected so instances come from the factory methods, which intern them.
	 */
	protected DescriptionConjunction(Set<Description> descriptions) {
		this.descriptions=descriptions;
	}

	public Set<Description> getDescriptions() {
		return descriptions;
	}
	
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * True only if every conjunct is already in NNF, and trivially true for an empty set.
	 */
	public boolean isInNNF() {
		for (Description description : descriptions)
			if (!description.isInNNF())
				return false;
		return true;
	}
	
	public Description getNNF() {
		// Returns this unchanged when possible, so no new instance is interned.
		if (isInNNF())
			return this;
		else {
			// Each conjunct is converted separately; two conjuncts with the same NNF collapse into
			// one set member.
			Description[] temp=new Description[descriptions.size()];
			int i=0;
			for (Description description : descriptions)
				temp[i++]=description.getNNF();
			return ofArray(temp);
		}
	}
	
	public Description getComplementNNF() {
		// Complements each conjunct, so not(A and B) becomes (not A) or (not B).
		Description[] temp=new Description[descriptions.size()];
		int i=0;
		for (Description description : descriptions)
			temp[i++]=description.getComplementNNF();
		return OrDescription.of(temp);
	}
	
	public Description getSimplified() {
		Set<Description> temporarySet=new LinkedHashSet<Description>(descriptions.size());
		for (Description description : descriptions) {
			description=description.getSimplified();
			// A single unsatisfiable conjunct makes the whole conjunction unsatisfiable.
			if (NamedClass.nothing.equals(description))
				return NamedClass.nothing;
			else if (description instanceof ObjectAnd) {
				ObjectAnd temp=(ObjectAnd)description;
				temporarySet.addAll(temp.getDescriptions());
			}
			else if (!NamedClass.thing.equals(description))
				temporarySet.add(description);
		}
		
		for (Description description : temporarySet) {
			// A conjunct together with its complement, such as C and not C, cannot be satisfied.
			if (temporarySet.contains(complement(description)))
				return NamedClass.nothing;
			if (description instanceof ObjectSome) {
				ObjectSome temp=(ObjectSome)description;
				if (temporarySet.contains(NegationFactory.create(temp.getObjectProperty(),complement(temp.getDescription()))))
					return NamedClass.nothing;					
			}
			// all R.C clashes with some R.(not C) on the same property.
			if (description instanceof ObjectAll) {
				ObjectAll temp=(ObjectAll)description;
				if (temporarySet.contains(ObjectSomeDescription.create(temp.getObjectProperty(),complement(temp.getDescription()))))
					return NamedClass.nothing;							
			}
			// The data-property analogues: a some-values restriction clashes with an all-values
			// restriction over the complemented range.
			if (description instanceof DataSome) {
				DataSome temp=(DataSome)description;
				if (temporarySet.contains(DataAllValuesFrom.create(complementDataRange(temp.getDataRange()),temp.getDataProperties())))
					return NamedClass.nothing;
			}
			if (description instanceof DataAll) {
				DataAll temp=(DataAll)description;
				if (temporarySet.contains(DataSomeValuesFrom.create(complementDataRange(temp.getDataRange()),temp.getDataProperties())))
					return NamedClass.nothing;				
			}
		}
		
		// A lone remaining conjunct is returned as itself rather than wrapped.
		if (temporarySet.size()==1)
			return temporarySet.iterator().next();
		else
			return ofCollection(temporarySet);
	}

	/**
	 * Unwraps an existing negation instead of stacking a second one, so not(not C) is never built.
	 */
	protected static Description complement(Description description) {
		if (description instanceof ObjectNot)
			return ((ObjectNot)description).getDescription();
		else
			return ObjectNegation.create(description);
	}
	
	/**
	 * Applies the same unwrapping to data ranges.
	 */
	protected static DataRange complementDataRange(DataRange dataRange) {
		if (dataRange instanceof DataNot)
			return ((DataNot)dataRange).getDataRange();
		else
			return DataNotImpl.create(dataRange);
	}
		
	private static String prefix=decode("");
	
	// XORs each character with a repeating five-value key
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
			case 0:
				key=45;
				break;
			case 1:
				key=102;
				break;
			case 2:
				key=113;
				break;
			case 3:
				key=110;
				break;
			default:
				key=114;
				break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		// Interned, so every instance shares one prefix string.
		return new String(chars).intern();
	}
	
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(prefix);
		// Each member is preceded by a space and the list ends with ']'.
		for (Description description : descriptions) {
			buffer.append(' ');
			description.toString(buffer,namespaces);
		}
		buffer.append(']');
	}
	
	public int computeHashCode() {
		return descriptions.hashCode();
	}
	
	public boolean isEqualTo(CacheableBase cacheableBase) {
		DescriptionConjunction temp=(DescriptionConjunction)cacheableBase;
		return descriptions.equals(temp.descriptions);
	}
	
	/**
	 * Keeps instance sharing intact after deserialization by returning the pooled equivalent.
	 */
	protected Object readResolve() {
		return pool.intern(this);
	}

	public static DescriptionConjunction ofCollection(Collection<Description> collection) {
		return pool.intern(new DescriptionConjunction(AnnotationSets.toSet(collection)));		
	}
	
	public static DescriptionConjunction ofArray(Description... descriptions) {
		return pool.intern(new DescriptionConjunction(AnnotationSets.fromArray(descriptions)));
	}

	public static DescriptionConjunction ofPair(Description description1,Description description2) {
		return pool.intern(new DescriptionConjunction(AnnotationSets.pair(description1,description2)));
	}
	
	/**
	 * After advancing the tokenizer, reads descriptions until the current token is ']'; repeated
	 * members collapse in the set.
	 */
	public static DescriptionConjunction parse(StreamTokenizer in, Namespaces namespaces) throws KAON2Exception {
		nextToken(in);
		Set<Description> descriptions=new LinkedHashSet<Description>();
		while (in.ttype!=']')
			descriptions.add(DescriptionBase.parseDescription(in,namespaces));
		return ofCollection(descriptions);		
	}
	
}
