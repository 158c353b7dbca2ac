/*
 * Holds the property facts gathered while axioms are normalized: inverse pairs, object and data
 * sub-property edges, per-property index sets, and sets marking properties as relevant, candidate,
 * special or transitive. computeSubPropertyClosure turns the object sub-property edges into
 * subPropertyClosure, which maps each property to the properties below it. It also widens the
 * relevant set. getRelatedProperties, collectPropertyPairs, hasNoRelevantSubProperty and
 * commonRelevantSubProperties read that closure, so they reflect facts only as of its last
 * recomputation. The copy constructor copies most collections but shares the closure object.
 */
package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class PropertyRegistry {
	/**
	 * Prefix for URIs made by getOrCreateInverse; addPairsFor ignores any property whose URI
	 * starts with it.
	 */
	protected static final String uriPrefix;
	// Decodes the prefix of generated property URIs.
	static {
		char[] chars="".toCharArray();
		for (int index=0;index<chars.length;index++)
			chars[index]=(char)(chars[index]^((index%5==0) ? 91 : (index%5==1) ? 124 : (index%5==2) ? 13 : (index%5==3) ? 83 : 99));
		uriPrefix=new String(chars).intern();
	}

	/**
	 * Kept in both directions by addInversePair, so getInverse works from either side; a
	 * self-inverse property maps to itself.
	 */
	protected final Map<ObjectProperty,ObjectProperty> inverseOf;
	protected final RelationMap<DataProperty> dataSubProperties;
	protected final RelationMap<ObjectProperty> objectSubProperties;
	/**
	 * Number appended to uriPrefix for the next generated inverse; each generated inverse consumes
	 * one, and a copy starts from the source's current count.
	 */
	protected int inverseCounter;

	protected final Set<ObjectProperty> relevantObjectProperties;
	/**
	 * Not final because computeSubPropertyClosure replaces it wholesale; before the first
	 * recomputation it is empty, so closure queries find no sub-properties.
	 */
	protected RelationMap<ObjectProperty> subPropertyClosure;
	protected final Set<ObjectProperty> candidateProperties;
	protected final Set<DataProperty> relevantDataProperties;
	protected final Set<ObjectProperty> specialObjectProperties;
	protected final Set<ObjectProperty> transitiveObjectProperties=new HashSet<ObjectProperty>();
	protected final Set<DataProperty> specialDataProperties;
	/**
	 * Filled by addObjectPropertyIndex; collectPropertyPairs turns each recorded index into a
	 * PropertyPair.
	 */
	protected final Map<ObjectProperty,Set<Integer>> objectPropertyIndices;
	protected final Map<DataProperty,Set<Integer>> dataPropertyIndices;
	
	public PropertyRegistry() {
		inverseOf=new HashMap<ObjectProperty,ObjectProperty>();
		dataSubProperties=new RelationMap<DataProperty>();
		objectSubProperties=new RelationMap<ObjectProperty>();

		relevantObjectProperties=new HashSet<ObjectProperty>();
		subPropertyClosure=new RelationMap<ObjectProperty>();
		candidateProperties=new HashSet<ObjectProperty>();
		relevantDataProperties=new HashSet<DataProperty>();
		specialObjectProperties=new HashSet<ObjectProperty>();
		specialDataProperties=new HashSet<DataProperty>();
		objectPropertyIndices=new HashMap<ObjectProperty,Set<Integer>>();
		dataPropertyIndices=new HashMap<DataProperty,Set<Integer>>();		
	}
	
	/**
	 * The HashMap copies are shallow, so the per-property index sets are shared with the source.
	 * The closure is shared too until either registry recomputes it.
	 */
	public PropertyRegistry(PropertyRegistry propertyRegistry) {
		inverseOf=new HashMap<ObjectProperty,ObjectProperty>(propertyRegistry.inverseOf);
		dataSubProperties=new RelationMap<DataProperty>(propertyRegistry.dataSubProperties);
		objectSubProperties=new RelationMap<ObjectProperty>(propertyRegistry.objectSubProperties);
		inverseCounter=propertyRegistry.inverseCounter;

		relevantObjectProperties=new HashSet<ObjectProperty>(propertyRegistry.relevantObjectProperties);
		subPropertyClosure=propertyRegistry.subPropertyClosure;
		candidateProperties=new HashSet<ObjectProperty>(propertyRegistry.candidateProperties);
		relevantDataProperties=new HashSet<DataProperty>(propertyRegistry.relevantDataProperties);
		specialObjectProperties=new HashSet<ObjectProperty>(propertyRegistry.specialObjectProperties);
		transitiveObjectProperties.addAll(propertyRegistry.transitiveObjectProperties);
		specialDataProperties=new HashSet<DataProperty>(propertyRegistry.specialDataProperties);
		objectPropertyIndices=new HashMap<ObjectProperty,Set<Integer>>(propertyRegistry.objectPropertyIndices);
		dataPropertyIndices=new HashMap<DataProperty,Set<Integer>>(propertyRegistry.dataPropertyIndices);		
	}
	
	/**
	 * Also adds the property as a graph node so it takes part in later closure computation; its
	 * inverse is marked relevant only if already registered at this point.
	 */
	public void addRelevantObjectProperty(ObjectProperty objectProperty) {
		objectSubProperties.addNode(objectProperty);
		relevantObjectProperties.add(objectProperty);
		ObjectProperty inverse=getInverse(objectProperty);
		if (inverse!=null) relevantObjectProperties.add(inverse);
	}

	public boolean isRelevantObjectProperty(ObjectProperty objectProperty) {
		return relevantObjectProperties.contains(objectProperty);
	}

	public void addCandidateProperty(ObjectProperty objectProperty) {
		candidateProperties.add(objectProperty);
	}

	public boolean hasCandidateProperty(ObjectProperty objectProperty) {
		return candidateProperties.contains(objectProperty);
	}

	public void addRelevantDataProperty(DataProperty dataProperty) {
		relevantDataProperties.add(dataProperty);
	}

	public boolean isRelevantDataProperty(DataProperty dataProperty) {
		return relevantDataProperties.contains(dataProperty);
	}

	public void addTransitiveProperty(ObjectProperty objectProperty) {
		transitiveObjectProperties.add(objectProperty);
	}

	public boolean isTransitiveProperty(ObjectProperty objectProperty) {
		return transitiveObjectProperties.contains(objectProperty);
	}

	/**
	 * Returns the transitive properties among the property and its sub-properties: a universal restriction over the
	 * property holds along each chain of one of them.
	 */
	public Set<ObjectProperty> getRelatedProperties(ObjectProperty objectProperty) {
		Set<ObjectProperty> result=new HashSet<ObjectProperty>();
		if (isTransitiveProperty(objectProperty)) result.add(objectProperty);
		// Reads subPropertyClosure, so sub-properties count only after computeSubPropertyClosure
		// has run.
		for (ObjectProperty subProperty : subPropertyClosure.getSuccessors(objectProperty))
			if (isTransitiveProperty(subProperty)) result.add(subProperty);
		return result;
	}

	public void addSpecialObjectProperty(ObjectProperty objectProperty) {
		specialObjectProperties.add(objectProperty);
	}

	public boolean isSpecialObjectProperty(ObjectProperty objectProperty) {
		return specialObjectProperties.contains(objectProperty);
	}

	public void addSpecialDataProperty(DataProperty dataProperty) {
		specialDataProperties.add(dataProperty);
	}
	
	public boolean isSpecialDataProperty(DataProperty dataProperty) {
		return specialDataProperties.contains(dataProperty);
	}

	/**
	 * Indices accumulate in a set per property, so repeating the same index for one property keeps
	 * a single entry.
	 */
	public void addObjectPropertyIndex(int index, ObjectProperty objectProperty) {
		Set<Integer> indices=objectPropertyIndices.get(objectProperty);
		if (indices==null) {
			indices=new HashSet<Integer>();
			objectPropertyIndices.put(objectProperty, indices);
		}
		indices.add(index);
	}

	public void addDataPropertyIndex(int index, DataProperty dataProperty) {
		Set<Integer> indices=dataPropertyIndices.get(dataProperty);
		if (indices==null) {
			indices=new HashSet<Integer>();
			dataPropertyIndices.put(dataProperty, indices);
		}
		indices.add(index);
	}

	/**
	 * For each candidate c, takes every ordered pair (r1, r2) of properties other than c from c's
	 * closure. It calls addPairsFor on (r1, r2) and again with either or both replaced by their
	 * registered inverses. Example: if c's closure holds a and b, with index sets {4} for a and
	 * {7} for b and no inverses, the result gains PropertyPair(7, a) and PropertyPair(4, b), while
	 * (a, a) and (b, b) add nothing.
	 */
	public Set<PropertyPair> collectPropertyPairs() {
		int localStopRequested=AxiomNormalizer.stopRequested;

		Set<PropertyPair> result=new HashSet<PropertyPair>();
		Iterator<ObjectProperty> propertyIterator=candidateProperties.iterator();
		while (propertyIterator.hasNext()) {
			ObjectProperty candidateProperty=propertyIterator.next();
			Iterator<ObjectProperty> relatedPropertyIterator=subPropertyClosure.getSuccessors(candidateProperty).iterator();
			while (relatedPropertyIterator.hasNext()) {
				ObjectProperty relatedProperty=relatedPropertyIterator.next();
				if (!relatedProperty.equals(candidateProperty)) {
					Iterator<ObjectProperty> relatedPropertyIterator2=subPropertyClosure.getSuccessors(candidateProperty).iterator();
					while (relatedPropertyIterator2.hasNext()) {
						ObjectProperty relatedProperty2=relatedPropertyIterator2.next();
						if (!relatedProperty2.equals(candidateProperty)) {
							addPairsFor(result,relatedProperty,relatedProperty2);
							ObjectProperty relatedInverse=getInverse(relatedProperty);
							ObjectProperty relatedInverse2=getInverse(relatedProperty2);
							if (relatedInverse!=null) addPairsFor(result,relatedInverse,relatedProperty2);
							if (relatedInverse2!=null) addPairsFor(result,relatedProperty,relatedInverse2);
							if (relatedInverse!=null && relatedInverse2!=null)
								addPairsFor(result,relatedInverse,relatedInverse2);
						}
						if (localStopRequested!=0) break;
					}
				}
				if (localStopRequested!=0) break;
			}
			if (localStopRequested!=0) break;
		}
		return result;
	}

	/**
	 * Each index recorded for replacement becomes a pair with objectProperty. Nothing is added
	 * when the two are equal, when either URI starts with uriPrefix, or when replacement has no
	 * recorded indices.
	 */
	protected void addPairsFor(Set<PropertyPair> result,ObjectProperty objectProperty, ObjectProperty replacement) {
		if (!objectProperty.equals(replacement)) {
			if (!objectProperty.getURI().startsWith(uriPrefix) && ! replacement.getURI().startsWith(uriPrefix)) {
				Set<Integer> propertyIndices=objectPropertyIndices.get(replacement);
				if (propertyIndices!=null) {
					Iterator<Integer> indexIterator=propertyIndices.iterator();
					while (indexIterator.hasNext()) {
						Integer index=indexIterator.next();
						result.add(new PropertyPair(index,objectProperty));
						if (AxiomNormalizer.stopRequested!=0) break;
					}
				}
			}
		}
	}

	/**
	 * Pairing a property with a new partner overwrites its own entry, but the old partner keeps
	 * pointing back to it.
	 */
	public void addInversePair(ObjectProperty objectProperty, ObjectProperty inverseOf) {
		objectSubProperties.addNode(objectProperty);
		objectSubProperties.addNode(inverseOf);
		this.inverseOf.put(objectProperty,inverseOf);
		this.inverseOf.put(inverseOf,objectProperty);
	}

	/**
	 * The edge runs from sub to super here; computeSubPropertyClosure reverses the direction.
	 */
	public void addObjectSubPropertyEdge(ObjectProperty subProperty, ObjectProperty superProperty) {
		objectSubProperties.addNode(subProperty);
		objectSubProperties.addNode(superProperty);
		objectSubProperties.addEdge(subProperty,superProperty);
	}

	public void addDataSubPropertyEdge(DataProperty subProperty, DataProperty superProperty) {
		dataSubProperties.addNode(subProperty);
		dataSubProperties.addNode(superProperty);
		dataSubProperties.addEdge(subProperty,superProperty);
	}
	
	public boolean hasObjectSubProperties(ObjectProperty objectProperty) {
		return !objectSubProperties.getSuccessors(objectProperty).isEmpty();
	}

	public boolean hasDataSubProperties(DataProperty dataProperty) {
		return !dataSubProperties.getSuccessors(dataProperty).isEmpty();
	}

	public ObjectProperty getInverse(ObjectProperty objectProperty) {
		return inverseOf.get(objectProperty);
	}

	/**
	 * Example: with the counter at 0, the first property lacking an inverse gets uriPrefix
	 * followed by 0 and the counter becomes 1. A second call for that property, or for the
	 * generated one, returns the stored partner.
	 */
	public ObjectProperty getOrCreateInverse(ObjectProperty objectProperty) {
		ObjectProperty inverse=inverseOf.get(objectProperty);
		if (inverse==null) {
			inverse=KAON2Manager.factory().objectProperty(uriPrefix+inverseCounter++);
			addInversePair(objectProperty,inverse);
		}
		return inverse;
	}

	public void computeSubPropertyClosure() {
		int localStopRequested=AxiomNormalizer.stopRequested;

		CollapsedGraph<ObjectProperty> collapsedGraph=new CollapsedGraph<ObjectProperty>(objectSubProperties);
		Iterator<PropertyComponent<ObjectProperty>> componentIterator=collapsedGraph.getNodes().iterator();
		while (componentIterator.hasNext()) {
			PropertyComponent<ObjectProperty> component=componentIterator.next();
			// A component sharing any member with the relevant set makes all its members relevant.
			if (!areDisjoint(component,relevantObjectProperties)) relevantObjectProperties.addAll(component);
			if (localStopRequested!=0) break;
		}

		// A fresh map is built rather than the old one updated, so a copied registry that shares
		// the previous closure keeps it.
		subPropertyClosure=new RelationMap<ObjectProperty>();
		componentIterator=collapsedGraph.getNodes().iterator();
		while (componentIterator.hasNext()) {
			PropertyComponent<ObjectProperty> component=componentIterator.next();
			Iterator<ObjectProperty> componentPropertyIterator=component.iterator();
			while (componentPropertyIterator.hasNext()) {
				ObjectProperty componentProperty=componentPropertyIterator.next();
				subPropertyClosure.addNode(componentProperty);
				Iterator<PropertyComponent<ObjectProperty>> superIterator=collapsedGraph.getSuccessors(component).iterator();
				while (superIterator.hasNext()) {
					PropertyComponent<ObjectProperty> superComponent=superIterator.next();
					Iterator<ObjectProperty> superPropertyIterator=superComponent.iterator();
					while (superPropertyIterator.hasNext()) {
						ObjectProperty superProperty=superPropertyIterator.next();
						subPropertyClosure.addNode(superProperty);
						// Edges point from super to sub, reversing the input graph, and link each
						// member of each successor component to each member of this one;
						// closeTransitively then adds the indirect edges.
						subPropertyClosure.addEdge(superProperty,componentProperty);
						if (localStopRequested!=0) break;
					}
					if (localStopRequested!=0) break;
				}
				if (localStopRequested!=0) break;
			}
			if (localStopRequested!=0) break;
		}
		subPropertyClosure.closeTransitively();
	}

	/**
	 * Returns the first property, in the set's iteration order, that has a registered inverse (the
	 * property itself, not its partner), or null; for a HashSet the choice among several is
	 * unspecified.
	 */
	protected ObjectProperty findRegisteredInverse(Set<ObjectProperty> propertySet) {
		Iterator<ObjectProperty> iterator=propertySet.iterator();
		while (iterator.hasNext()) {
			ObjectProperty property=iterator.next();
			if (inverseOf.containsKey(property)) return property;
			if (AxiomNormalizer.stopRequested!=0) return null;
		}
		return null;
	}

	/**
	 * Iterates the smaller set and probes the larger, so cost follows the smaller size; with equal
	 * sizes the second set is iterated, and an empty set on either side gives true.
	 */
	protected <T> boolean areDisjoint(Set<T> firstSet, Set<T> secondSet) {
		int localStopRequested=AxiomNormalizer.stopRequested;

		Set<T> smallSet;
		Set<T> largeSet;
		if (firstSet.size()<secondSet.size()) {
			smallSet=firstSet;
			largeSet=secondSet;
			if (localStopRequested!=0) {
				smallSet=secondSet;
				largeSet=firstSet;
			}
		}
		else {
			smallSet=secondSet;
			largeSet=firstSet;
		}
		Iterator<T> iterator=smallSet.iterator();
		while (iterator.hasNext()) {
			T element=iterator.next();
			if (largeSet.contains(element)) return false;
			if (localStopRequested!=0) break;
		}
		return true;
	}

	/**
	 * Uses the same smaller-set iteration as areDisjoint and returns a new set, which is empty
	 * when either input is empty.
	 */
	protected <T> Set<T> intersect(Set<T> firstSet, Set<T> secondSet) {
		int localStopRequested=AxiomNormalizer.stopRequested;

		Set<T> result=new HashSet<T>();
		Set<T> smallSet;
		Set<T> largeSet;
		if (firstSet.size()<secondSet.size()) {
			smallSet=firstSet;
			largeSet=secondSet;
			if (localStopRequested!=0) {
				smallSet=secondSet;
				largeSet=firstSet;
			}
		}
		else {
			smallSet=secondSet;
			largeSet=firstSet;
		}
		Iterator<T> iterator=smallSet.iterator();
		while (iterator.hasNext()) {
			T element=iterator.next();
			if (largeSet.contains(element)) result.add(element);
			if (localStopRequested!=0) break;
		}
		return result;
	}

	/**
	 * Both this and commonRelevantSubProperties compare the relevant set with the closure from the
	 * last computeSubPropertyClosure run.
	 */
	public boolean hasNoRelevantSubProperty(ObjectProperty objectProperty) {
		return areDisjoint(relevantObjectProperties,subPropertyClosure.getSuccessors(objectProperty));
	}
	
	public Set<ObjectProperty> commonRelevantSubProperties(ObjectProperty objectProperty) {
		return intersect(relevantObjectProperties,subPropertyClosure.getSuccessors(objectProperty));
	}
}
