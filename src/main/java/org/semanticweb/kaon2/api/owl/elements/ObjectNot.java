package org.semanticweb.kaon2.api.owl.elements;

/**
 * The complement of a description.
 */
public interface ObjectNot extends Description {

    /**
     * The complemented description; getNNF pushes this complement down to named classes.
     */
    public Description getDescription();

}
