/*
 * Turns a collection of ontology axioms into constraints and instance assertions for a
 * ConsumerSink, with each group of output bracketed by startAxiom and endAxiom calls on an
 * AxiomStore. processAxioms runs a fixed pipeline. It records inverse and attribute facts in the
 * shared PropertyRegistry, may recompute the sub-property closure, and pre-visits each distinct
 * axiom. It can then add implicit subclass axioms and transform every axiom through a forwarding
 * visitor whose output collects in the ChangeBuffer. Finally it replays the buffered changes into
 * the store and sink. The registry and the pending-description set are shared with the
 * ChangeBuffer and the visitors, so registry facts are in place before transformation starts.
 * propagateTo is a separate step that reads the registry afterwards.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class AxiomNormalizer {
	protected final InterruptFlag interruptFlag;
	protected final TermFactory termFactory;
	protected final NameGenerator nameGenerator;

	protected final PropertyRegistry propertyRegistry;
	protected final AxiomStore store;
	/**
	 * Same set object handed to the ChangeBuffer in the constructor, so descriptions added by
	 * either side are seen by both.
	 */
	protected final Set<Description> pendingAxioms;
	protected final ChangeBuffer changeBuffer;
	protected final ConsumerSink sink;
	protected final ImplicitAxiomSource implicitSource;
	protected final ProcessingMode mode;

	/**
	 * Global, shared by every instance and by PropertyRegistry; a nonzero value makes the loops
	 * break early. Most methods copy it into a local on entry, so a change during their run is not
	 * seen there, while processOntology, computeInverseClosure and propagateTo read it live.
	 */
	public static int stopRequested = 0;

	// Decodes the message strings.
	static {
		String[] decoded=new String[2];
		char[] chars="".toCharArray();
		for (int index=0;index<chars.length;index++)
			chars[index]=(char)(chars[index]^((index%5==0) ? 111 : (index%5==1) ? 108 : (index%5==2) ? 16 : (index%5==3) ? 32 : 52));
		decoded[0]=new String(chars).intern();
		chars="".toCharArray();
		for (int index=0;index<chars.length;index++)
			chars[index]=(char)(chars[index]^((index%5==0) ? 111 : (index%5==1) ? 108 : (index%5==2) ? 16 : (index%5==3) ? 32 : 52));
		decoded[1]=new String(chars).intern();
		decodedStrings=decoded;
	}
	/**
	 * Entry 0 is the exception message for property expressions that are not named properties;
	 * entry 1 is the suffix appended to a property URI to name its generated inverse.
	 */
	private static String decodedStrings[];

	/**
	 * The ChangeBuffer and ImplicitAxiomSource are created here and bound to this instance's name
	 * generator, registry and pending set. The implicit source receives this before mode, sink and
	 * store are assigned.
	 */
	public AxiomNormalizer(InterruptFlag interruptFlag, TermFactory termFactory, NameGenerator nameGenerator, PropertyRegistry propertyRegistry, ProcessingMode mode, ConsumerSink sink, AxiomStore store) {
		this.interruptFlag=interruptFlag;
		this.termFactory=termFactory;
		this.nameGenerator=nameGenerator;

		this.propertyRegistry=propertyRegistry;
		this.pendingAxioms=new HashSet<Description>();
		this.changeBuffer=new ChangeBuffer(this.nameGenerator,this.propertyRegistry,this.pendingAxioms);
		this.implicitSource=new ImplicitAxiomSource(this);
		this.mode=mode;
		this.sink=sink;
		this.store=store;
	}

	/**
	 * Drains the ontology's axiom cursor into a set, so duplicate axioms collapse, and closes the
	 * cursor in finally even when an interrupt escapes; only after that is the set handed to
	 * processAxioms.
	 */
	public void processOntology(Ontology ontology, boolean doInverse) throws KAON2Exception,InterruptedException {
		Set<Axiom> axioms=new HashSet<Axiom>();
		Cursor ontologyCursor=ontology.createAxiomRequest().openCursor();
		try {
			while (ontologyCursor.hasNext()) {
				axioms.add((Axiom)ontologyCursor.next());
				// May throw InterruptedException, which reaches the caller after the cursor has
				// been closed and before any processing has begun.
				interruptFlag.checkInterrupted();
				if (stopRequested!=0) break;
			}
		}
		finally {
			ontologyCursor.close();		
		}
		processAxioms(axioms,doInverse);
	}

	public void processAxioms(Collection<Axiom> axioms, boolean doInverse) throws KAON2Exception {
		int localStopRequested=stopRequested;

		try {
			// Begin processing
			store.begin(termFactory);

			// Register axioms about object property relations.
			registerPropertyAxioms(axioms);

			// Compute the sub-property closure if needed.
			computeInverseClosure(axioms);

			// Both pre-passes cover every axiom before any forwarding-visitor transformation
			// below, so what they record in the registry and pending set is complete when
			// transformation starts.
			ObjectPropertyVisitor preVisitor=new ObjectPropertyVisitor(this,pendingAxioms,propertyRegistry);

			// Visit every distinct axiom once.
			HashSet<Axiom> visitedAxioms=new HashSet<Axiom>();
			for (Axiom axiom: axioms) {
				// visitedAxioms is both the dedupe set and the collection transformed and
				// reference-visited later, so an axiom present twice in the input is handled once.
				if (visitedAxioms.add(axiom)) {
					axiom.accept(preVisitor);
					axiom.accept(implicitSource);
				}
				if (localStopRequested!=0) break;
			}

			// Implicit subclass axioms are built only after every explicit axiom has passed
			// through implicitSource; ones equal to an explicit axiom are skipped by the same set,
			// and new ones get only the pre-visitor.
			if (doInverse) {
				// Visit implicit axioms if required.
				Iterator<Axiom> implicitIterator=implicitSource.buildSubClassAxioms().iterator();
				while (implicitIterator.hasNext()) {
					Axiom axiom=implicitIterator.next();
					if (visitedAxioms.add(axiom)) {
						axiom.accept(preVisitor);
					}
					if (localStopRequested!=0) break;
				}
			}

			// Transform all collected axioms.
			AxiomForwardingVisitor forwardingVisitor=new AxiomForwardingVisitor(this);
			Iterator<Axiom> iterator2=visitedAxioms.iterator();
			while (iterator2.hasNext()) {
				Axiom axiom=iterator2.next();
				axiom.accept(forwardingVisitor);
				changeBuffer.flush();
				if (localStopRequested!=0) break;
			}
			// Runs even when the visited set is empty and the loop body never executed.
			changeBuffer.flush();

			// Collect the descriptions of the changes unless the mode is disabled.
			if (mode!=ProcessingMode.DISABLED) {
				DescriptionVisitor2 descriptionVisitor=new DescriptionVisitor2();
				Iterator iterator3=changeBuffer.getChanges().iterator();
				while (iterator3.hasNext()) {
					Object change=iterator3.next();
					if (change instanceof PendingAxiom) {
						PendingAxiom pendingAxiom=(PendingAxiom)change;
						Iterator<Description> conjunctIterator=pendingAxiom.descriptions.iterator();
						while (conjunctIterator.hasNext()) {
							Description conjunct=conjunctIterator.next();
							conjunct.accept(descriptionVisitor);
							if (localStopRequested!=0) break;
						}
						// A PendingAxiom's single description may be null; then only its conjunct
						// list is visited.
						if (pendingAxiom.description!=null) pendingAxiom.description.accept(descriptionVisitor);
					}
					if (change instanceof DescriptionIndividualPair) {
						DescriptionIndividualPair assertion=(DescriptionIndividualPair)change;
						assertion.description.accept(descriptionVisitor);				
						assertion.individual.accept(descriptionVisitor);
					}
					if (localStopRequested!=0) break;
				}
				descriptionVisitor.emitEntities(mode==ProcessingMode.ENABLED,termFactory);
			}

			// Pass the changes to the store and the sink.
			Axiom currentAxiom=null;
			// Changes replay in buffer order. An Axiom entry opens a group and closes the previous
			// one, each PendingAxiom becomes constraints, and every other entry is cast to an
			// instance assertion, so the buffer may hold only these three types.
			Iterator iterator4=changeBuffer.getChanges().iterator();
			while (iterator4.hasNext()) {
				Object change=iterator4.next();
				if (change instanceof Axiom) {
					if (currentAxiom!=null) store.endAxiom(currentAxiom);
					currentAxiom=(Axiom)change;
					store.startAxiom(currentAxiom);
					// Skips the sink calls for the Axiom marker itself.
					if (localStopRequested==0) continue;
				}
				if (change instanceof PendingAxiom) {
					PendingAxiom pendingAxiom=(PendingAxiom)change;
					sink.addConstraints(pendingAxiom.descriptions,pendingAxiom.description);
					if (localStopRequested!=0) {
						DescriptionIndividualPair assertion=(DescriptionIndividualPair)change;
						sink.addInstance(assertion.description,assertion.individual);
					}
				}
				else {
					DescriptionIndividualPair assertion=(DescriptionIndividualPair)change;
					sink.addInstance(assertion.description,assertion.individual);
				}
				if (localStopRequested!=0) break;
			}
			// Clearing leaves the buffer empty for a later call; the last group opened in the loop
			// is closed right after.
			changeBuffer.clear();
			if (currentAxiom!=null) store.endAxiom(currentAxiom);

			// Visit all axioms after processing them.
			ReferenceVisitor referenceVisitor=new ReferenceVisitor(this);
			// Runs over the same deduplicated set after all output has reached the sink.
			Iterator<Axiom> iterator5=visitedAxioms.iterator();
			while (iterator5.hasNext()) {
				Axiom axiom=iterator5.next();
				axiom.accept(referenceVisitor);
				if (localStopRequested!=0) break;
			}

			// Finish processing.
			store.end();

		}
		catch (ConversionException e) {
			// ConversionException carries a checked KAON2Exception out of code that cannot declare
			// it, as in propagateTo; it is unwrapped here. store.end is not called on this path.
			throw (KAON2Exception)e.getCause();
		}
	}

	/**
	 * Works in two passes. The first records explicit inverse pairs and code-3 self-inverses and
	 * collects the code-2 properties. The second gives each collected property still lacking an
	 * inverse a fresh one and reports it to the sink. Because the second pass starts after the
	 * whole first, a property declared inverse anywhere in the collection gets no generated
	 * partner.
	 */
	protected void registerPropertyAxioms(Collection<Axiom> axioms) throws KAON2Exception {
		int localStopRequested=stopRequested;

		// Register inverse pairs and collect the properties that may need a generated inverse.
		Set<ObjectProperty> inverseFunctionalProperties=new HashSet<ObjectProperty>();
		Iterator<Axiom> iterator=axioms.iterator();
		while (iterator.hasNext()) {
			Axiom axiom=iterator.next();
			if (axiom instanceof InverseObjectProperties) {
				InverseObjectProperties inverse=(InverseObjectProperties)axiom;
				// Only named ObjectProperty operands are accepted; any other property expression
				// aborts the whole call with an exception.
				if (!(inverse.getFirst() instanceof ObjectProperty) || !(inverse.getSecond() instanceof ObjectProperty)) throw new KAON2Exception(decodedStrings[0]);
				propertyRegistry.addInversePair((ObjectProperty)inverse.getFirst(),(ObjectProperty)inverse.getSecond());
				if (localStopRequested!=0) break;
			}
			if (axiom instanceof ObjectPropertyAttribute) {
				ObjectPropertyAttribute attribute=(ObjectPropertyAttribute)axiom;
				if (!(attribute.getObjectProperty() instanceof ObjectProperty)) throw new KAON2Exception(decodedStrings[0]);

				switch (attribute.getAttribute()) {
				case 2:
					// Remember those properties for which we must ensure that there is an inverse.
					inverseFunctionalProperties.add((ObjectProperty)attribute.getObjectProperty());
					if (localStopRequested!=0) propertyRegistry.addInversePair((ObjectProperty)attribute.getObjectProperty(),(ObjectProperty)attribute.getObjectProperty());
					break;
				case 3:
					// The property is registered as its own inverse.
					propertyRegistry.addInversePair((ObjectProperty)attribute.getObjectProperty(),(ObjectProperty)attribute.getObjectProperty());
					break;
				}
			}
			if (localStopRequested!=0) break;
		}

		// Generate an inverse for each collected property that has none.
		if (!inverseFunctionalProperties.isEmpty()) {
			Iterator<ObjectProperty> iterator2=inverseFunctionalProperties.iterator();
			while (iterator2.hasNext()) {
				ObjectProperty objectProperty=iterator2.next();
				ObjectProperty inverseProperty=propertyRegistry.getInverse(objectProperty);
				if (inverseProperty==null) {
					// For a property with URI u and no inverse, the new inverse's URI is u
					// followed by the fixed suffix. A later call on the same registry finds the
					// stored pair and creates nothing.
					inverseProperty=KAON2Manager.factory().objectProperty(objectProperty.getURI()+decodedStrings[1]);
					propertyRegistry.addInversePair(objectProperty,inverseProperty);
					sink.addInverse(objectProperty,inverseProperty);
				}
				if (localStopRequested!=0) break;
			}
		}
	}

	/**
	 * Recomputes the registry's sub-property closure only if the detector reports a change, so
	 * otherwise the registry keeps the closure it already had.
	 */
	protected void computeInverseClosure(Collection<Axiom> axioms) {
		InverseDetector inverseDetector=new InverseDetector(this);
		Iterator<Axiom> iterator=axioms.iterator();
		while (iterator.hasNext()) {
			Axiom axiom=iterator.next();
			axiom.accept(inverseDetector);
			if (stopRequested!=0) break;
		}
		if (inverseDetector.changed) propertyRegistry.computeSubPropertyClosure();
	}

	/**
	 * Sends each (property, index) pair collected from the registry to the sink for the given
	 * table, wrapping the sink's checked exception in the ConversionException that processAxioms
	 * unwraps.
	 */
	public void propagateTo(UnificationTable unificationTable) {
		try {
			Set<PropertyPair> propertyPairs=propertyRegistry.collectPropertyPairs();
			Iterator<PropertyPair> iterator=propertyPairs.iterator();
			while (iterator.hasNext()) {
				PropertyPair pair=iterator.next();
				sink.addPropagation(unificationTable,pair.property,pair.index);
				if (stopRequested!=0) return;
			}
		}
		catch (KAON2Exception e) {
			throw new ConversionException(e);
		}
	}
}
