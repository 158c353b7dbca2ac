/*
 * Pairs two formulas as an equivalence, and both create and readResolve pass every instance
 * through a shared intern pool. Free-variable, closedness, groundness and NNF checks recurse into
 * both sides. The complement methods first expand the equivalence into two parts, each pairing the
 * negation of one side with the other side, joined by a conjunction. Equality and hashing cover
 * the tag and both sides.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Represents equivalence.
 */
public class EquivalenceImpl extends AbstractFormula implements Equivalence {

	protected final Formula formula1;
	protected final Formula formula2;

	// the string prefix to place in front of the equivalence
	private static String prefix;
	
	/**
	 * Shared by create and readResolve, so built and deserialized equivalences both go through the
	 * same intern step.
	 */
	protected static final InternPool<EquivalenceImpl> cache=new InternPool<EquivalenceImpl>();
	
	static {
		String[] encoded = new String[]{
		        "",
		};
		String value = encoded[0];
		char[] chars = value.toCharArray();
		for (int i =0; i<chars.length;++i){
			// Each character is XORed with one of five keys chosen by its position modulo 5, so
			// positions 0 and 5 use the same key.
			switch(i%5) {
			case 0:
				chars[i]=(char) (chars[i]^0x22);
				break;
			case 1:
				chars[i]=(char) (chars[i]^0x30);
				break;
			case 2:
				chars[i]=(char) (chars[i]^0x36);
				break;
			case 3:
				chars[i]=(char) (chars[i]^0x3c);
				break;
			default:
				chars[i]=(char) (chars[i]^0x5d);
			}
		}
		value = new String(chars);
		prefix = value.intern();		
	}
	
	protected EquivalenceImpl(Object object,Formula leftArgument,Formula rightArgument) {
		super(object);
		
		this.formula1 = leftArgument;
		this.formula2 = rightArgument;
	}
	
	public void getFreeVariables(Set<Variable> set) {
		this.formula1.getFreeVariables(set);
		this.formula2.getFreeVariables(set);
	}
	
	public boolean isClosed() {
		return this.formula1.isClosed() && this.formula2.isClosed();
	}
	
	public boolean isGround() {
		return this.formula1.isGround() && this.formula2.isGround();
	}
	
	public boolean isInNNF() {
		return this.formula1.isInNNF() && this.formula2.isInNNF();
	}
	
	public Formula getNNF() {
		// The NNF keeps the equivalence itself under the same tag and only normalizes each side.
		return create(tag,this.formula1.getNNF(),this.formula2.getNNF());
	}

	public Formula getClassicalComplementNNF() {
		// Complements are taken from the expanded form, not from the equivalence directly.
		return expandEquivalence().getClassicalComplementNNF();
	}
	
	public Formula getDefaultComplementNNF() {
		return expandEquivalence().getDefaultComplementNNF();
	}
	
	protected Formula expandEquivalence() {
		// For A and B this builds a part from not-A with B and a part from not-B with A, then
		// joins the two with Conjunction2.fromPair.
		FormulaBuilder left=FormulaBuilder.create(tag,ClassicalNegation2.create(tag,this.formula1),this.formula2);
		FormulaBuilder right=FormulaBuilder.create(tag,ClassicalNegation2.create(tag,this.formula2),this.formula1);
		return Conjunction2.fromPair(tag,left,right);
	}
	
	public Formula apply(Map<Variable,Term> substitution) {
		return create(tag,this.formula1.apply(substitution),this.formula2.apply(substitution));
	}

	public Formula getFormula1() {
		return this.formula1;
	}
	
	public Formula getFormula2() {
		return this.formula2;
	}
	
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(prefix);
		this.formula1.toString(buffer,namespaces);
		buffer.append(' ');
		this.formula2.toString(buffer,namespaces);
		buffer.append("");
	}
	
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}
	
	public int computeHashCode() {
		// Sums both sides' hashes plus the tag's, with a null tag counting as 0; because of the
		// addition, swapped sides hash alike, while isEqualTo still tells them apart by position.
		return this.formula1.hashCode()+this.formula2.hashCode()+((this.tag==null)?0:this.tag.hashCode());
	}
	
	public boolean isEqualTo(CacheableBase other) {
		// Expects other to be an EquivalenceImpl; tags match when both are null or when they are
		// equal.
		EquivalenceImpl equivalence=(EquivalenceImpl)other;
		return (this.tag==equivalence.tag || (this.tag!=null && this.tag.equals(equivalence.tag))) &&
		       this.formula1.equals(equivalence.formula1) && this.formula2.equals(equivalence.formula2);
	}
	
	protected Object readResolve() {
		// Returns the pool's result for a freshly deserialized instance instead of the instance
		// itself.
		return cache.intern(this);
	}
	
	public static EquivalenceImpl create(Object object,Formula leftArgument,Formula rightArgument) {
		return cache.intern(new EquivalenceImpl(object,leftArgument,rightArgument));
	}
	
	public static EquivalenceImpl parse(StreamTokenizer scanner,Namespaces namespaces) throws KAON2Exception {
		// Consumes one token, then reads the left formula before the right; a parsed equivalence
		// always has a null tag.
		DescriptionBase.nextToken(scanner);
		return create(null,AbstractFormula.parseFormula(scanner,namespaces),AbstractFormula.parseFormula(scanner,namespaces));
	}
	
    private static final long serialVersionUID = -1807037452586772565L;
    
}
