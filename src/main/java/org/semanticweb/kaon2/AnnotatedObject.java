/*
 * Base for OWL axioms that carry annotations: the constructor stores the given set reference as is
 * and getAnnotations returns that same set, so callers share it rather than a copy.
 */
package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
import org.semanticweb.kaon2.api.owl.elements.Annotation;

public abstract class AnnotatedObject extends BaseObject implements OWLAxiom {

	/**
	 * One shared immutable empty set that subclasses can pass when an axiom has no annotations.
	 */
	protected static final Set<Annotation> EMPTY_ANNOTATIONS=Collections.emptySet();

	protected final Set<Annotation> annotations;

	public Set<Annotation> getAnnotations() {
		return annotations;
	}

	public AnnotatedObject(Set<Annotation> annotations) {
		super();
		this.annotations=annotations;
	}

	public static int nextId;
	public static int flowFlag;
	public static int debugLevel;
	public static int stopped;
}
