package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * An OWL class description; as a predicate it has arity one.
 */
public interface Description extends Predicate {

    /**
     * True when every complement already applies only to a named class.
     */
    public boolean isInNNF();

    /**
     * The negation normal form: complements are pushed inwards to the named classes.
     */
    public Description getNNF();

    /**
     * The negation normal form of the complement of this description.
     */
    public Description getComplementNNF();

    /**
     * A form with the same meaning as this description.
     */
    public Description getSimplified();

}
