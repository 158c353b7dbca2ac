package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * A named annotation property; as a predicate it relates an entity to a value.
 */
public interface AnnotationProperty extends Predicate, OWLEntity {

}
