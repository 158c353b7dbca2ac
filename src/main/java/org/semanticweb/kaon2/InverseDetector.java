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

	final protected AxiomNormalizer flags;
	protected boolean changed;




	protected InverseDetector(AxiomNormalizer flags) {
		super();
		this.flags=flags;
	}

	
	@Override
	public Object visit(SubDataPropertyOf element) {
		flags.store.startAxiom(element);
		addDataSubProperty((DataProperty)element.getSubDataProperty(),(DataProperty)element.getSuperDataProperty());
		flags.store.endAxiom(element);
		changed=true;
		return null;
	}

	@Override
	public Object visit(EquivalentDataProperties element) {
		flags.store.startAxiom(element);
		DataProperty[] array=new DataProperty[element.getDataProperties().size()];
		element.getDataProperties().toArray(array);
		for (int C=0;C<array.length-1;C++) {
			DataProperty subProp=array[C];
			DataProperty superProp=array[C+1];
			addDataSubProperty(subProp,superProp);
			addDataSubProperty(superProp,subProp);
			if (ObfuscationFlags.debugLevel!=0) break;
		}
		flags.store.endAxiom(element);
		changed=true;
		return null;
	}
	
	@Override
	public Object visit(DisjointDataProperties element) {
		throw new ConversionException(new KAON2Exception(ks[1]));
	}
	
	@Override
	public Object visit(SubObjectPropertyOf element) {
		if (element.getSubObjectProperties().size()!=1) throw new ConversionException(new KAON2Exception(ks[3]));
		ObjectPropertyExpression prop=element.getSubObjectProperties().get(0);
		if (!(prop instanceof ObjectProperty) || !(element.getSuperObjectProperty() instanceof ObjectProperty)) throw new ConversionException(new KAON2Exception(ks[0]));
		flags.store.startAxiom(element);
		addObjectSubProperty((ObjectProperty)prop,(ObjectProperty)element.getSuperObjectProperty());
		flags.store.endAxiom(element);
		changed=true;
		return null;
	}

	@Override
	public Object visit(EquivalentObjectProperties element) {
		flags.store.startAxiom(element);
		ObjectProperty[] array=new ObjectProperty[element.getObjectProperties().size()];
		element.getObjectProperties().toArray(array);
		for (int C=0;C<array.length-1;C++) {
			ObjectProperty subProp=array[C];
			ObjectProperty superProp=array[C+1];
			addObjectSubProperty(subProp,superProp);
			addObjectSubProperty(superProp,subProp);
			if (ObfuscationFlags.debugLevel!=0) break;
		}
		flags.store.endAxiom(element);
		changed=true;
		return null;
	}

	@Override
	public Object visit(DisjointObjectProperties element) {
		throw new ConversionException(new KAON2Exception(ks[2]));
	}

	@Override
	public Object visit(InverseObjectProperties element) {
		if (!(element.getFirst() instanceof ObjectProperty) || !(element.getSecond() instanceof ObjectProperty)) throw new ConversionException(new KAON2Exception(ks[0]));
		flags.store.startAxiom(element);
		addInverseObjectProperties((ObjectProperty)element.getFirst(),(ObjectProperty)element.getSecond());
		flags.store.endAxiom(element);
		return null;
	}
	
	@Override
	public Object visit(ObjectPropertyAttribute element) {
		if (!(element.getObjectProperty() instanceof ObjectProperty)) throw new ConversionException(new KAON2Exception(ks[0]));
		switch (element.getAttribute()) {
			case 3:
				// symmetric: the property is its own inverse
				flags.store.startAxiom(element);
				addInverseObjectProperties((ObjectProperty)element.getObjectProperty(),(ObjectProperty)element.getObjectProperty());
				flags.store.endAxiom(element);
				if (ObfuscationFlags.debugLevel==0) break;
			case 4:
				// transitive
				flags.store.startAxiom(element);
				flags.propertyRegistry.addTransitiveProperty((ObjectProperty)element.getObjectProperty());
				flags.store.endAxiom(element);
				changed=true;
				break;
		}
		return null;
	}
	
	protected void addInverseObjectProperties(ObjectProperty oneProperty,ObjectProperty anotherProperty) {
		try {
			flags.sink.addInverseObjectProperties(oneProperty,anotherProperty);

			// make sure that invOne and invAnother are really inverses to each other
			ObjectProperty invOne=flags.propertyRegistry.getInverse(oneProperty);
			if (!invOne.equals(anotherProperty)) {
				flags.propertyRegistry.addObjectSubPropertyEdge(invOne,anotherProperty);
				flags.propertyRegistry.addObjectSubPropertyEdge(anotherProperty,invOne);
			}

			ObjectProperty invAnother=flags.propertyRegistry.getInverse(anotherProperty);
			if (!invAnother.equals(oneProperty)) {
				flags.propertyRegistry.addObjectSubPropertyEdge(invAnother,oneProperty);
				flags.propertyRegistry.addObjectSubPropertyEdge(oneProperty,invAnother);
			}

			changed=true;
		}
		catch (KAON2Exception e) {
			throw new ConversionException(e);
		}
	}

	
	protected void addDataSubProperty(DataProperty sub,DataProperty sup) {
		try {
			flags.sink.addSubDataProperty(sub,sup);
			flags.propertyRegistry.addDataSubPropertyEdge(sub, sup);
		}
		catch (KAON2Exception e) {
			throw new ConversionException(e);
		}
	}


	protected void addObjectSubProperty(ObjectProperty sub,ObjectProperty sup) {
		try {
			flags.sink.addSubObjectProperty(sub,sup);
			flags.propertyRegistry.addObjectSubPropertyEdge(sub, sup);

			// inverses homomorphically preserve subProperty relationship
			// invSub subPropertyOf invSup
			ObjectProperty invSub=flags.propertyRegistry.getInverse(sub);
			ObjectProperty invSup=flags.propertyRegistry.getInverse(sup);
			flags.propertyRegistry.addObjectSubPropertyEdge(invSub, invSup);
		}
		catch (KAON2Exception e) {
			throw new ConversionException(e);
		}
	}

	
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
