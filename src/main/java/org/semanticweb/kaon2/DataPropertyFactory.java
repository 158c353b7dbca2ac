package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Instances of this class represent a data property.
 * 
 */
public class DataPropertyFactory extends NamedEntityImpl implements DataProperty {

	/**
	 * Version ID required by <code>java.io.Serializable</code>.
	 */
	private static final long serialVersionUID = 4101219910249976462L;

	/**
	 * Pool used for canonicalization.
	 */
	protected static final InternPool<DataPropertyFactory> pool = new InternPool<DataPropertyFactory>();

	private static String[] strings;

	static {
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[encoded.length];
		for (int n = 0; n < encoded.length; n ++) {
			char[] chars = encoded[n].toCharArray();
			for (int i = 0; i < chars.length; i ++) {
				switch(i % 5) {
					case 0: chars[i] ^= 1; break;
					case 1: chars[i] ^= 16; break;
					case 2: chars[i] ^= 124; break;
					case 3: chars[i] ^= 111; break;
					default: chars[i] ^= 7; break;
				}
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}


	protected DataPropertyFactory(String name) {
		super(name);
	}
	
	@Override
	public Object accept(KAON2Visitor visitor) {
	  return visitor.visit(this);
	}

	public int getArity() {
		return 2;
	}
	
	/**
	 * Determine whether this property is declared functional in the given ontology.
	 * @param ontology The ontology to check for the declaration.
	 * @return True if the given ontology says this property is functional, false otherwise.
	 */
	public boolean isFunctional(Ontology ontology) throws KAON2Exception {
		Set<DataPropertyAttribute> set = ontology.
				createAxiomRequest(DataPropertyAttribute.class).
				setCondition(strings[0], this).
				setCondition(strings[1], new Integer(1)).
				getAll();
		return !set.isEmpty();
	}

	/**
	 * Obtain the set of super properties of this property.
	 * @param ontology The ontology which is queried for the super properties.
	 * @return The set of super properties of this property.
	 */
	public Set<DataPropertyExpression> getSuperDataProperties(Ontology ontology) throws KAON2Exception {
		Set<DataPropertyExpression> result=new LinkedHashSet<DataPropertyExpression>();
		Set<SubDataPropertyOf> set = ontology.
				createAxiomRequest(SubDataPropertyOf.class).
				setCondition(strings[2], this).
				getAll();
		for (SubDataPropertyOf axiom : set) {
			result.add(axiom.getSuperDataProperty());
            if (DescriptionBase.breakFlag) break;
		}
		return result;
	}
	
	/**
	 * Obtain the set of sub properties of this property.
	 * @param ontology The ontology which is queried for the sub properties.
	 * @return The set of sub properties of this property.
	 */
	public Set<DataPropertyExpression> getSubDataProperties(Ontology ontology) throws KAON2Exception {
		Set<DataPropertyExpression> result=new LinkedHashSet<DataPropertyExpression>();
		Set<SubDataPropertyOf> set = ontology.
				createAxiomRequest(SubDataPropertyOf.class).
				setCondition(strings[4], this).
				getAll();
		for (SubDataPropertyOf axiom : set) {
			result.add(axiom.getSubDataProperty());
            if (DescriptionBase.breakFlag) break;
		}
		return result;
	}
	
	/**
	 * Obtain all properties which are equivalent to this one.
	 * @param ontology The ontology which is queried for the equivalent properties.
	 * @return The set of all data properties which are equivalent to this one.
	 */
	public Set<DataPropertyExpression> getEquivalentDataProperties(Ontology ontology) throws KAON2Exception {
		Set<DataPropertyExpression> result=new LinkedHashSet<DataPropertyExpression>();
		Set<EquivalentDataProperties> set = ontology.
				createAxiomRequest(EquivalentDataProperties.class).
				setCondition(strings[3], this).
				getAll();
		for (EquivalentDataProperties axiom : set) {
			result.addAll(axiom.getDataProperties());
            if (DescriptionBase.breakFlag) break;
		}
		result.remove(this);
		return result;
	}

	/**
	 * Obtain the set of descriptions in the domain of this property.
	 * @param ontology The ontology to query.
	 * @return The set of domain descriptions of this property.
	 * @throws KAON2Exception In case of a query problem.
	 */
	public Set<Description> getDomainDescriptions(Ontology ontology) throws KAON2Exception {
		Set<Description> result=new LinkedHashSet<Description>();
		Set<DataPropertyDomain> set=ontology.createAxiomRequest(DataPropertyDomain.class).setCondition(strings[0],this).getAll();
		for (DataPropertyDomain axiom : set) {
			result.add(axiom.getDomain());
            if (DescriptionBase.breakFlag) break;
		}
		return result;
	}

	
	/**
	 * Obtain the set of data ranges in the range of this property.
	 * @param ontology The ontology to query.
	 * @return The set of range data ranges of this property.
	 * @throws KAON2Exception In case of a query problem.
	 */
	public Set<DataRange> getRangeDataRanges(Ontology ontology) throws KAON2Exception {
		Set<DataRange> result=new LinkedHashSet<DataRange>();
		Set<DataPropertyRange> set=ontology.createAxiomRequest(DataPropertyRange.class).setCondition(strings[0],this).getAll();
		for (DataPropertyRange axiom : set) {
			result.add(axiom.getRange());
            if (DescriptionBase.breakFlag) break;
		}
		return result;
	}
	

	/**
	 * Obtain individuals related by this property.
	 * @param ontology The ontology to query.
	 * @return The set of the data property axioms of this property.
	 * @throws KAON2Exception In case of a query problem.
	 */
	public Set<DataPropertyMember> getDataPropertyMembers(Ontology ontology) throws KAON2Exception {
		return ontology.createAxiomRequest(DataPropertyMember.class).setCondition(strings[0], this).getAll();
	}

	/**
	 * Resolve this instance into a canonical instance, if one has been interned.
	 * 
	 * @return A canonical data property instance corresponding to this instance.
	 */
	protected Object readResolve() {
		return pool.intern(this);
	}

	/**
	 * Obtain a data property with given name.
	 * @param name The name of the data property
	 * @return A data property with given name.
	 */
	public static DataPropertyFactory create(String name) {
		return pool.intern(new DataPropertyFactory(name));
	}
	

	/**
	 * Parse a data property from tokenizer.
	 * @param stk The tokenizer to parse from.
	 * @param ns Used for namespace prefix expansion.
	 * @return A data property representing the parsed data property.
	 * @throws KAON2Exception In case of I/O errors or invalid file syntax.
	 */
	public static DataPropertyFactory parse(StreamTokenizer stk, Namespaces ns) throws KAON2Exception {
	    DescriptionBase.expectToken(stk,StreamTokenizer.TT_WORD);
	    DataPropertyFactory property=create(ns.expandString(stk.sval));
	    DescriptionBase.nextToken(stk);
	    return property;
	}
}
