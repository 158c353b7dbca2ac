package org.semanticweb.kaon2;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Collects universal restrictions from descriptions and derives sub-class axioms from them.
 */
public class ImplicitAxiomSource extends ObjectPropertyTranslator {

	/**
	 * Stores the ForAll expressions.
	 */
	protected final Set<ObjectAll> allRestrictions;
	final AxiomNormalizer normalizer;
	
	/**
	 * error message to use when the property of a universal restriction is not an atomic object property
	 */
	private static String errorMessage;
	
	static {
		String[] encoded = new String[]{
				"",
		};
		String value = encoded[0];
		char[] chars = value.toCharArray();
		for (int i =0; i<chars.length;++i){
			switch(i%5) {
			case 0:
				chars[i]=(char) (chars[i]^0x2);
				break;
			case 1:
				chars[i]=(char) (chars[i]^0x71);
				break;
			case 2:
				chars[i]=(char) (chars[i]^0x70);
				break;
			case 3:
				chars[i]=(char) (chars[i]^0x5d);
				break;
			default:
				chars[i]=(char) (chars[i]^0x55);
			}
		}
		value = new String(chars);
		errorMessage = value.intern();
	}
	
	
	public ImplicitAxiomSource(AxiomNormalizer normalizer) {
		super(normalizer);
		
		this.allRestrictions = new HashSet<ObjectAll>();		
		this.normalizer=normalizer;
		
	}
	
	public Object visit(ObjectAll objectAll) {
		if (!objectAll.getDescription().equals(KAON2Manager.factory().nothing()) && !objectAll.getDescription().equals(KAON2Manager.factory().nothing()))
			this.allRestrictions.add(objectAll);	
		objectAll.getDescription().accept(this);
		return null;
	}

	public Object visit(ObjectSome objectSome) {		
		objectSome.getDescription().accept(this);
		return null;
	}

	public Object visit(ObjectCardinality objectCardinality) {
		objectCardinality.getDescription().accept(this);
		if (objectCardinality.getCardinalityType() != ObjectCardinalityFactory.MINIMUM)
			objectCardinality.getDescription().getComplementNNF().accept(this);
		return null;
	}

	public Object visit(ObjectOr objectOr) {
		Iterator iterator = objectOr.getDescriptions().iterator();
		while (iterator.hasNext()) {
			Description description = (Description) iterator.next();
			description.accept(this);
		}
		return null;
	}

	public Object visit(ObjectAnd objectAnd) {
		Iterator iterator = objectAnd.getDescriptions().iterator();
		while (iterator.hasNext()) {
			Description description = (Description) iterator.next();
			description.accept(this);
		}
		return null;
	}
	
	public Object visit(ClassMember classMember) {
		addConstraint(classMember.getDescription());
		return null;
	}

	@Override
	protected void addConstraint(Description description) {
		simplify(description).accept(this);
	}
	
	/**
	 * Returns the sub-class axioms derived from the collected universal restrictions and clears the collected restrictions
	 * @return a set of derived sub-class axioms
	 * @throws KAON2Exception 
	 */
	public Set<Axiom> buildSubClassAxioms() throws KAON2Exception {
		Set<Axiom> axioms= new HashSet<Axiom>();
		Iterator<ObjectAll> allIter = allRestrictions.iterator();
		while (allIter.hasNext()) {
			ObjectAll objectAll = allIter.next();
			if (addInverseSubClassAxioms(objectAll,axioms))
				continue;
			if (!(objectAll.getObjectProperty() instanceof ObjectProperty))
				throw new KAON2Exception(errorMessage);
			ObjectProperty roleProperty = (ObjectProperty)objectAll.getObjectProperty();

			Iterator<ObjectProperty> rolesIter = normalizer.propertyRegistry.getRelatedProperties(roleProperty).iterator();
			while (rolesIter.hasNext()) {
				ObjectProperty role = rolesIter.next();
				ObjectAll allConstructor= KAON2Manager.factory().objectAll(role,objectAll.getDescription());
                
				Iterator<ObjectProperty> rolesIter2 = normalizer.propertyRegistry.getRelatedProperties(role).iterator();
				while (rolesIter2.hasNext()) {
					ObjectProperty role2 = rolesIter2.next();
					ObjectAll allConstructor2= KAON2Manager.factory().objectAll(role2,objectAll.getDescription());
					ObjectAll allConstructor3= KAON2Manager.factory().objectAll(role2,allConstructor2);
					axioms.add(KAON2Manager.factory().subClassOf(allConstructor, allConstructor3));
				}				
			}
		}
		allRestrictions.clear();
		
		return axioms;
	}

	/**
	 * Derives the sub-class axioms of a universal restriction over the inverse of an atomic property R: the
	 * transitive sub-properties of the inverse of R are the inverses of the transitive sub-properties of R, and the
	 * clauses of a restriction over an inverse swap the arguments of the property.
	 * @return <code>false</code> if the property of the restriction is not the inverse of an atomic property
	 */
	protected boolean addInverseSubClassAxioms(ObjectAll objectAll, Set<Axiom> axioms) {
		ObjectPropertyExpression property = objectAll.getObjectProperty().getSimplified();
		if (!(property instanceof InverseObjectProperty) || !(((InverseObjectProperty)property).getObjectProperty() instanceof ObjectProperty))
			return false;
		ObjectProperty roleProperty = (ObjectProperty)((InverseObjectProperty)property).getObjectProperty();
		for (ObjectProperty role : normalizer.propertyRegistry.getRelatedProperties(roleProperty)) {
			ObjectAll allConstructor = KAON2Manager.factory().objectAll(KAON2Manager.factory().inverseObjectProperty(role),objectAll.getDescription());
			for (ObjectProperty role2 : normalizer.propertyRegistry.getRelatedProperties(role)) {
				ObjectPropertyExpression inverse2 = KAON2Manager.factory().inverseObjectProperty(role2);
				axioms.add(KAON2Manager.factory().subClassOf(allConstructor, KAON2Manager.factory().objectAll(inverse2,KAON2Manager.factory().objectAll(inverse2,objectAll.getDescription()))));
			}
		}
		return true;
	}
	
}
