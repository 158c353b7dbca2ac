/*
 * Orders entities of one kind by their URIs, with one shared comparator per entity type. Entities
 * that are equal compare as zero before any URI is read, so sorted collections using these
 * comparators treat equal entities as one element.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Orders entities by their URIs.
 */
public class AnnotationComparators<E extends Entity> implements Comparator<E> {

	/**
	 * Each comparator holds no state, so one instance per type can be reused by any sort.
	 */
	public static final Comparator<Individual> individualOrder = new AnnotationComparators<Individual>();
	public static final Comparator<OWLClass> classOrder = new AnnotationComparators<OWLClass>();
	public static final Comparator<AnnotationProperty> annotationPropertyOrder = new AnnotationComparators<AnnotationProperty>();
	public static final Comparator<DataProperty> dataPropertyOrder = new AnnotationComparators<DataProperty>();
	public static final Comparator<ObjectProperty> objectPropertyOrder = new AnnotationComparators<ObjectProperty>();
	public static final Comparator<Datatype> datatypeOrder = new AnnotationComparators<Datatype>();

	/**
	 * A null o2 reaches o2.getURI() and throws, and a null o1 fails at equals.
	 */
	public int compare(E o1, E o2) {
		if (o1.equals(o2)) {
			return 0;
		}
		return o1.getURI().compareTo(o2.getURI());
	}
}
