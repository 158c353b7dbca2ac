/*
 * Axiom stating that a set of individuals all denote the same thing, optionally annotated. The
 * factories turn collections or arrays into sets through AnnotationSets, and the unannotated ones
 * use EMPTY_ANNOTATIONS. Equality and hashing depend only on the annotation and individual sets,
 * so any SameIndividual implementation with equal sets compares equal.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class SameIndividualsAxiom extends AnnotatedObject implements SameIndividual {
	private static final long serialVersionUID=-2347092514439141461L;

	
	protected final Set<Individual> individuals;
	
	
	
	protected SameIndividualsAxiom(Set<Annotation> annotations,Set<Individual> individuals) {
		super(annotations);
		this.individuals=individuals;
	}

	
	public Set<Individual> getIndividuals() {
		return individuals;
	}


	/**
	 * Writes the prefix, each individual preceded by a single space, and a closing ']'.
	 */
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(toStringPrefix);
		for (Individual individual : individuals) {
			buffer.append(' ');
			individual.toString(buffer, namespaces);
			if (AnnotatedObject.debugLevel!=0) break;
		}
		buffer.append(']');
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	@Override
	public int hashCode() {
		// Built from the same two sets that equals compares, so equal axioms hash alike.
		return annotations.hashCode()*7+individuals.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this==obj) return true;
		if (!(obj instanceof SameIndividual)) return false;
		SameIndividual that=(SameIndividual)obj;
		// Compares through the interface getters, so the other object may be any SameIndividual
		// implementation.
		return annotations.equals(that.getAnnotations()) && individuals.equals(that.getIndividuals());
	}

	
	public static SameIndividualsAxiom createFromIndividuals(Collection<Individual> individuals) {
		return new SameIndividualsAxiom(EMPTY_ANNOTATIONS,AnnotationSets.toSet(individuals));
	}

	
	public static SameIndividualsAxiom createFromIndividualArray(Individual... individuals) {
		return new SameIndividualsAxiom(EMPTY_ANNOTATIONS, AnnotationSets.fromArray(individuals));
	}
	
	
	public static SameIndividualsAxiom createWithAnnotations(Collection<Annotation> annotations,Collection<Individual> individuals) {
		return new SameIndividualsAxiom(AnnotationSets.toSet(annotations), AnnotationSets.toSet(individuals));
	}
	
	
	public static SameIndividualsAxiom createWithAnnotationArray(Annotation[] annotations, Individual... individuals) {
		return new SameIndividualsAxiom(AnnotationSets.fromArray(annotations), AnnotationSets.fromArray(individuals));
	}

	
	/**
	 * Skips the current token and parses individuals until ']'; the ']' is left as the current
	 * token and not consumed. Repeated individuals collapse in the LinkedHashSet, which keeps
	 * first-seen order, and the result has no annotations.
	 */
	public static SameIndividualsAxiom parse(StreamTokenizer st,Namespaces namespaces) throws KAON2Exception {
		DescriptionBase.nextToken(st);
		Set<Individual> individuals=new LinkedHashSet<Individual>();
		while (st.ttype!=']') {
			individuals.add(ElementParser.parse(st,namespaces));
			if (AnnotatedObject.debugLevel!=0) break;
		}
		return createFromIndividuals(individuals);
	}	
		   
	
	
	private static String toStringPrefix;
	static {
		toStringPrefix="";
	}
	
}
