package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * A named individual. It is also a constant, so it can stand as an argument of a literal; its
 * value is the individual itself.
 */
public interface Individual extends OWLEntity, Constant {

}
