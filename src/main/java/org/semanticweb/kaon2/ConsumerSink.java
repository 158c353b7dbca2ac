package org.semanticweb.kaon2;

import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Receives the normalized axioms of an {@link AxiomNormalizer}.
 */
public interface ConsumerSink {
    /**
     * Receives the constraint that every object is an instance of one of the given descriptions or of the
     * given description (which may be null).
     */
    void addConstraints(Collection<Description> descriptions,Description description) throws KAON2Exception;

    /**
     * Receives the assertion that an individual is an instance of a description.
     */
    void addInstance(Description description,Individual individual) throws KAON2Exception;

    /**
     * Receives a generated inverse of a property.
     */
    void addInverse(ObjectProperty objectProperty,ObjectProperty inverseProperty) throws KAON2Exception;

    /**
     * Receives a property that a number restriction of the given index must be propagated to.
     */
    void addPropagation(UnificationTable unificationTable,ObjectProperty objectProperty,int index) throws KAON2Exception;

    /**
     * Receives the statement that the two object properties are inverses of each other.
     */
    void addInverseObjectProperties(ObjectProperty objectProperty,ObjectProperty inverseProperty) throws KAON2Exception;

    /**
     * Receives the statement that every pair related by the sub property is also related by the
     * super property.
     */
    void addSubObjectProperty(ObjectProperty subProperty,ObjectProperty superProperty) throws KAON2Exception;

    /**
     * Receives the statement that every pair related by the sub data property is also related by
     * the super data property.
     */
    void addSubDataProperty(DataProperty subProperty,DataProperty superProperty) throws KAON2Exception;

    /**
     * Receives the assertion that two individuals are related by a property.
     */
    void addPropertyInstance(ObjectProperty objectProperty,Individual sourceIndividual,Individual targetIndividual) throws KAON2Exception;
}
