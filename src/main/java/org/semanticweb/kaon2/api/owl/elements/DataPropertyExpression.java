/*
 * Subtype of Predicate that adds no members of its own.
 */
package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

public interface DataPropertyExpression extends Predicate {

}
