package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.Entity;

/**
 * An entity of OWL: a class, an individual, an object, data or annotation property, or a
 * datatype.
 */
public interface OWLEntity extends Entity {

}
