/*
 * Holds a range axiom that pairs an object property expression with a description, plus the
 * annotations kept by the base class. Three factories build it with no annotations, from a
 * collection or from an array. The parse method reads the property and then the range from a token
 * stream. Equality and hashing cover annotations, property and range, and equality accepts any
 * ObjectPropertyRange implementation.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

/**
 * Represents an object property range axiom.
 */
public class ObjectPropertyRangeImpl extends AnnotatedObject implements ObjectPropertyRange {

	protected final ObjectPropertyExpression objectProperty;
	protected final Description range;
	
	/**
	 * the prefix to place on the string representation of this object property
	 */
	private static String prefix;
	static {
		String[] encoded = new String[]{
		        "",
		};
		String value = encoded[0];
		char[] chars = value.toCharArray();
		for (int i =0; i<chars.length;++i){
			// Each character is XORed with one of five keys chosen by its position modulo 5.
			switch(i%5) {
			case 0:
				chars[i]=(char) (chars[i]^0x3c);
				break;
			case 1:
				chars[i]=(char) (chars[i]^0x51);
				break;
			case 2:
				chars[i]=(char) (chars[i]^0x2f);
				break;
			case 3:
				chars[i]=(char) (chars[i]^0x2f);
				break;
			default:
				chars[i]=(char) (chars[i]^0x14);
			}
		}
		value = new String(chars);
		prefix = value.intern();		
	}
	
	/**
	 * The constructor is protected, so outside the type hierarchy instances come from the static
	 * factories or parse.
	 */
	protected ObjectPropertyRangeImpl(Set<Annotation> annotations,ObjectPropertyExpression objectProperty,Description range) {
		super(annotations);

		this.objectProperty = objectProperty;
		this.range = range;
	}

	public ObjectPropertyExpression getObjectProperty() {
		return this.objectProperty;
	}
	
	public Description getRange() {
		return this.range;
	}

	public void toString(StringBuffer buffer,Namespaces namespaces) {
		// Renders the prefix, the property, a space, the range and a closing bracket.
		buffer.append(prefix);
		this.objectProperty.toString(buffer,namespaces);
		buffer.append(' ');
		this.range.toString(buffer,namespaces);
		buffer.append(']');
	}
		
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public int hashCode() {
		// Folds the three hashes with factor 7 as (7a + p) * 7 + r; for example, hashes 1, 2 and 3
		// give (7 + 2) * 7 + 3 = 66.
		return ((7*annotations.hashCode()+objectProperty.hashCode())*7)+range.hashCode(); 
	}
	
	public boolean equals(Object object) {
		if (this == object) return true;
		// Compares through the interface getters, so this object can equal another
		// ObjectPropertyRange implementation that has the same parts.
		if (!(object instanceof ObjectPropertyRange)) return false;
		ObjectPropertyRange objectPropertyRange = (ObjectPropertyRange) object;
		return annotations.equals(objectPropertyRange.getAnnotations()) && objectProperty.equals(objectPropertyRange.getObjectProperty()) && range.equals(objectPropertyRange.getRange());
	}
	
	public static ObjectPropertyRangeImpl create(ObjectPropertyExpression objectProperty,Description range) {
		// Uses the shared EMPTY_ANNOTATIONS set for axioms without annotations.
		return new ObjectPropertyRangeImpl(EMPTY_ANNOTATIONS,objectProperty,range);
	}
	
	public static ObjectPropertyRangeImpl createFromCollection(Collection<Annotation> annotations,ObjectPropertyExpression objectProperty,Description range) {
		// AnnotationSets turns the given collection into the set the constructor stores.
		return new ObjectPropertyRangeImpl(AnnotationSets.toSet(annotations),objectProperty,range);
	}

	public static ObjectPropertyRangeImpl createFromArray(Annotation[] annotations,ObjectPropertyExpression objectProperty,Description range) {
		return new ObjectPropertyRangeImpl(AnnotationSets.fromArray(annotations),objectProperty,range);
	}
	
	public static ObjectPropertyRangeImpl parse(StreamTokenizer scanner,Namespaces namespaces) throws KAON2Exception {
		// Consumes one token, then reads the property before the range; the parsed axiom carries
		// no annotations.
		DescriptionBase.nextToken(scanner);
		ObjectPropertyExpression objectProperty=ObjectPropertyParser.parse(scanner,namespaces);
		Description range=DescriptionBase.parseDescription(scanner,namespaces);
		return create(objectProperty,range);
	}
	
    private static final long serialVersionUID = -2455422556097366469L;

}
