/*
 * Handles property axioms during normalization: every axiom it accepts is wrapped in
 * store.startAxiom/endAxiom, passed to normalizer.sink, and recorded as edges in
 * normalizer.propertyRegistry. Sub-property edges between object properties are mirrored onto
 * their inverses, and inverse declarations add mutual sub-property edges so that differing
 * inverses stay equivalent. Disjoint property axioms, sub-property axioms with more than one
 * sub-property, and object property expressions that are not named properties are rejected with an
 * unchecked ConversionException. The changed flag records that something was added.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;

public class InverseDetector extends NullKAON2Visitor {

	final protected AxiomNormalizer normalizer;
	/**
	 * Set to true by the handlers that add content; nothing in this class resets it.
	 */
	protected boolean changed;




	protected InverseDetector(AxiomNormalizer normalizer) {
		super();
		this.normalizer=normalizer;
	}

	
	@Override
	public Object visit(SubDataPropertyOf element) {
		normalizer.store.startAxiom(element);
		addDataSubProperty((DataProperty)element.getSubDataProperty(),(DataProperty)element.getSuperDataProperty());
		normalizer.store.endAxiom(element);
		changed=true;
		return null;
	}

	/**
	 * n equivalent properties become mutual sub-property pairs between neighbours in the set's
	 * iteration order, so {p,q,r} adds p⊑q, q⊑p, q⊑r and r⊑q, linking all members in both
	 * directions. A set of zero or one property adds nothing yet still sets changed.
	 */
	@Override
	public Object visit(EquivalentDataProperties element) {
		normalizer.store.startAxiom(element);
		DataProperty[] array=new DataProperty[element.getDataProperties().size()];
		element.getDataProperties().toArray(array);
		for (int i=0;i<array.length-1;i++) {
			DataProperty subProp=array[i];
			DataProperty superProp=array[i+1];
			addDataSubProperty(subProp,superProp);
			addDataSubProperty(superProp,subProp);
			if (ObfuscationFlags.debugLevel!=0) break;
		}
		normalizer.store.endAxiom(element);
		changed=true;
		return null;
	}
	
	/**
	 * Disjoint data properties are never supported here.
	 */
	@Override
	public Object visit(DisjointDataProperties element) {
		throw new ConversionException(new KAON2Exception(ks[1]));
	}
	
	@Override
	public Object visit(SubObjectPropertyOf element) {
		// Both checks run before startAxiom, so a rejected axiom never opens a bracket in the
		// store.
		if (element.getSubObjectProperties().size()!=1) throw new ConversionException(new KAON2Exception(ks[3]));
		ObjectPropertyExpression prop=element.getSubObjectProperties().get(0);
		if (!(prop instanceof ObjectProperty) || !(element.getSuperObjectProperty() instanceof ObjectProperty)) throw new ConversionException(new KAON2Exception(ks[0]));
		normalizer.store.startAxiom(element);
		addObjectSubProperty((ObjectProperty)prop,(ObjectProperty)element.getSuperObjectProperty());
		normalizer.store.endAxiom(element);
		changed=true;
		return null;
	}

	@Override
	public Object visit(EquivalentObjectProperties element) {
		normalizer.store.startAxiom(element);
		ObjectProperty[] array=new ObjectProperty[element.getObjectProperties().size()];
		element.getObjectProperties().toArray(array);
		for (int i=0;i<array.length-1;i++) {
			ObjectProperty subProp=array[i];
			ObjectProperty superProp=array[i+1];
			addObjectSubProperty(subProp,superProp);
			addObjectSubProperty(superProp,subProp);
			if (ObfuscationFlags.debugLevel!=0) break;
		}
		normalizer.store.endAxiom(element);
		changed=true;
		return null;
	}

	@Override
	public Object visit(DisjointObjectProperties element) {
		throw new ConversionException(new KAON2Exception(ks[2]));
	}

	/**
	 * changed is set inside addInverseObjectProperties rather than here.
	 */
	@Override
	public Object visit(InverseObjectProperties element) {
		if (!(element.getFirst() instanceof ObjectProperty) || !(element.getSecond() instanceof ObjectProperty)) throw new ConversionException(new KAON2Exception(ks[0]));
		normalizer.store.startAxiom(element);
		addInverseObjectProperties((ObjectProperty)element.getFirst(),(ObjectProperty)element.getSecond());
		normalizer.store.endAxiom(element);
		return null;
	}
	
	@Override
	public Object visit(ObjectPropertyAttribute element) {
		if (!(element.getObjectProperty() instanceof ObjectProperty)) throw new ConversionException(new KAON2Exception(ks[0]));
		// Attribute codes other than 3 and 4 match no case and the axiom is ignored.
		switch (element.getAttribute()) {
			case 3:
				// symmetric: the property is its own inverse
				normalizer.store.startAxiom(element);
				addInverseObjectProperties((ObjectProperty)element.getObjectProperty(),(ObjectProperty)element.getObjectProperty());
				normalizer.store.endAxiom(element);
				if (ObfuscationFlags.debugLevel==0) break;
			case 4:
				// transitive
				normalizer.store.startAxiom(element);
				normalizer.propertyRegistry.addTransitiveProperty((ObjectProperty)element.getObjectProperty());
				normalizer.store.endAxiom(element);
				changed=true;
				break;
		}
		return null;
	}
	
	/**
	 * After the sink records the pair, the registry may report a different inverse for either
	 * property; mutual sub-property edges then make that inverse equivalent to the declared one.
	 * Example: if the registry reports r as the inverse of p and the axiom declares p inverse of
	 * q, then r⊑q and q⊑r are added.
	 */
	protected void addInverseObjectProperties(ObjectProperty oneProperty,ObjectProperty anotherProperty) {
		try {
			normalizer.sink.addInverseObjectProperties(oneProperty,anotherProperty);

			// make sure that invOne and invAnother are really inverses to each other
			ObjectProperty invOne=normalizer.propertyRegistry.getInverse(oneProperty);
			if (!invOne.equals(anotherProperty)) {
				normalizer.propertyRegistry.addObjectSubPropertyEdge(invOne,anotherProperty);
				normalizer.propertyRegistry.addObjectSubPropertyEdge(anotherProperty,invOne);
			}

			ObjectProperty invAnother=normalizer.propertyRegistry.getInverse(anotherProperty);
			if (!invAnother.equals(oneProperty)) {
				normalizer.propertyRegistry.addObjectSubPropertyEdge(invAnother,oneProperty);
				normalizer.propertyRegistry.addObjectSubPropertyEdge(oneProperty,invAnother);
			}

			changed=true;
		}
		catch (KAON2Exception e) {
			throw new ConversionException(e);
		}
	}

	
	/**
	 * The sink gets the axiom and the registry gets the matching edge, keeping both in step.
	 */
	protected void addDataSubProperty(DataProperty sub,DataProperty sup) {
		try {
			normalizer.sink.addSubDataProperty(sub,sup);
			normalizer.propertyRegistry.addDataSubPropertyEdge(sub, sup);
		}
		catch (KAON2Exception e) {
			throw new ConversionException(e);
		}
	}


	/**
	 * sub⊑sup implies inverse(sub)⊑inverse(sup); for example hasParent⊑hasAncestor also yields the
	 * inverse of hasParent below the inverse of hasAncestor.
	 */
	protected void addObjectSubProperty(ObjectProperty sub,ObjectProperty sup) {
		try {
			normalizer.sink.addSubObjectProperty(sub,sup);
			normalizer.propertyRegistry.addObjectSubPropertyEdge(sub, sup);

			// inverses homomorphically preserve subProperty relationship
			// invSub subPropertyOf invSup
			ObjectProperty invSub=normalizer.propertyRegistry.getInverse(sub);
			ObjectProperty invSup=normalizer.propertyRegistry.getInverse(sup);
			normalizer.propertyRegistry.addObjectSubPropertyEdge(invSub, invSup);
		}
		catch (KAON2Exception e) {
			throw new ConversionException(e);
		}
	}

	
	/**
	 * Rejection messages by use: 0 for a non-named property, 1 for disjoint data properties, 2 for
	 * disjoint object properties, 3 for more than one sub-property.
	 */
	private static String[] ks;
	static {
		String[] _internal=new String[4];
		_internal[0]="";
		_internal[1]="";
		_internal[2]="";
		_internal[3]="";
		ks=_internal;
	}


}
