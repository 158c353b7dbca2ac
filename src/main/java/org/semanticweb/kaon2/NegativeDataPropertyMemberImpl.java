package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * Represents an axiom stating that the given data property does not hold between
 * the individual <code>a</code> and the constant <code>b</code>.
 * 
 */
public class NegativeDataPropertyMemberImpl extends AnnotatedObject implements NegativeDataPropertyMember {

	/**
	 * Version ID required by <code>java.io.Serializable</code>.
	 */
	private static final long serialVersionUID = -8481593026200080516L;

	protected final DataPropertyExpression dataProperty;
	protected final Individual sourceIndividual;
	protected final Constant targetValue;

	private static String prefix;

	static {
		String strPrefix ="";
		char[] chars = 
strPrefix.toCharArray();
		for (int i = 0; i < chars.length; i ++) {
			switch(i % 5) {
				case 0: chars[i] ^= 14; break;
				case 1: chars[i] ^= 85; break;
				case 2: chars[i] ^= 64; break;
				case 3: chars[i] ^= 29; break;
				default: chars[i] ^= 90; break;
			}
		}
		strPrefix = new String(chars);
		prefix = strPrefix.intern();
	}
	
	protected NegativeDataPropertyMemberImpl(Set<Annotation> annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
		super(annotations);
		this.dataProperty=dataProperty;
		this.sourceIndividual=sourceIndividual;
		this.targetValue=targetValue;
	}
	
	/**
	 * Obtain the data property of this object.
	 * @return The data property of this object.
	 */
	public DataPropertyExpression getDataProperty() {
		return dataProperty;
	}

	/**
	 * Obtain the individual which serves as the source for the property instance of this object.
	 * @return The source individual.
	 */
	public Individual getSourceIndividual() {
		return sourceIndividual;
	}

	/**
	 * Obtain the constant which serves as the target for the property instance of this object.
	 * @return The target constant.
	 */
	public Constant getTargetValue() {
		return targetValue;
	}
	
	public void toString(StringBuffer buffer, Namespaces namespaces) {
		buffer.append(prefix);
		dataProperty.toString(buffer, namespaces);
		buffer.append(' ');
		sourceIndividual.toString(buffer, namespaces);
		buffer.append(' ');
		targetValue.toString(buffer, namespaces);
		buffer.append(']');
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * The hash code of this object depends on its annotations, data property, source individual and target value.
	 */
	public int hashCode() {
		return (((annotations.hashCode()*7 + dataProperty.hashCode())*7 + sourceIndividual.hashCode())*7 + ( targetValue==null ? 0 : targetValue.hashCode() ));
	}

	/**
	 * Two axioms are considered equal if they have the same annotations, data property, source individual and target value.
	 */
	public boolean equals(Object other) {
		if (this == other) return true;
		if (!(other instanceof NegativeDataPropertyMember)) return false;
		NegativeDataPropertyMember castOther = (NegativeDataPropertyMember)other;
		return annotations.equals( castOther.getAnnotations() ) && dataProperty.equals( castOther.getDataProperty() ) && sourceIndividual.equals( castOther.getSourceIndividual()) && areEqual( targetValue, castOther.getTargetValue() );
	}

	/**
	 * Obtain an axiom with the given data property, source individual and target value.
	 * @param dataProperty The data property of the axiom.
	 * @param sourceIndividual The source individual of the axiom.
	 * @param targetValue The target value of the axiom.
	 * @return An axiom with the given data property, source individual and target value.
	 */
	public static NegativeDataPropertyMemberImpl create(DataPropertyExpression dataProperty, Individual sourceIndividual,Constant targetValue) {
		return new NegativeDataPropertyMemberImpl(EMPTY_ANNOTATIONS, dataProperty, sourceIndividual, targetValue);
	}
	
	/**
	 * Obtain an axiom with the given annotations, data property, source individual and target value.
	 * @param annotations The set of annotations for this object.
	 * @param dataProperty The data property of the axiom.
	 * @param sourceIndividual The source individual of the axiom.
	 * @param targetValue The target value of the axiom.
	 * @return An axiom with the given annotations, data property, source individual and target value.
	 */
	public static NegativeDataPropertyMemberImpl create(Collection<Annotation> annotations, DataPropertyExpression dataProperty, Individual sourceIndividual,Constant targetValue) {
		return new NegativeDataPropertyMemberImpl(AnnotationSets.toSet(annotations), dataProperty, sourceIndividual, targetValue);
	}

	/**
	 * Obtain an axiom with the given annotations, data property, source individual and target value.
	 * @param annotations The set of annotations for this object.
	 * @param dataProperty The data property of the axiom.
	 * @param sourceIndividual The source individual of the axiom.
	 * @param targetValue The target value of the axiom.
	 * @return An axiom with the given annotations, data property, source individual and target value.
	 */
	public static NegativeDataPropertyMemberImpl create(Annotation[] annotations, DataPropertyExpression dataProperty, Individual sourceIndividual, Constant targetValue) {
		return new NegativeDataPropertyMemberImpl(AnnotationSets.fromArray(annotations), dataProperty, sourceIndividual, targetValue);
	}


	/**
	 * Parse an axiom from tokenizer.
	 * @param stk The tokenizer to parse from.
	 * @param ns Used for namespace prefix expansion.
	 * @return An axiom instance representing the parsed axiom.
	 * @throws KAON2Exception In case of I/O errors or invalid file syntax.
	 */
	public static NegativeDataPropertyMemberImpl parse(StreamTokenizer stk, Namespaces ns) throws KAON2Exception {
		DescriptionBase.nextToken(stk);

	    DataPropertyExpression dataProperty = DataPropertyFactory.parse(stk, ns);
	    

	    ElementParser individual = ElementParser.parse(stk,ns);

	    Object constant = ConstantParser.parseConstant(stk,ns);
		 
		return create(dataProperty,individual,KAON2Manager.factory().constant(constant));
	}

}
