package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;

/**
 * A named class. The getters taking an ontology read the axioms of that ontology that mention
 * this class.
 */
public interface OWLClass extends Description, OWLEntity {

    /**
     * The superclasses from the subclass axioms with this class on the left.
     */
    public Set<Description> getSuperDescriptions(Ontology ontology) throws KAON2Exception;

    /**
     * The subclasses from the subclass axioms with this class on the right.
     */
    public Set<Description> getSubDescriptions(Ontology ontology) throws KAON2Exception;

    /**
     * Read from the equivalent-class axioms of the given ontology that mention this class.
     */
    public Set<Description> getEquivalentDescriptions(Ontology ontology) throws KAON2Exception;

    /**
     * Read from the disjoint-class axioms of the given ontology that mention this class.
     */
    public Set<Description> getDisjointDescriptions(Ontology ontology) throws KAON2Exception;

    /**
     * The individuals that the membership axioms of the given ontology assert to be in this class.
     */
    public Set<Individual> getMemberIndividuals(Ontology ontology) throws KAON2Exception;

    /**
     * The object properties whose domain is this class.
     */
    public Set<ObjectPropertyExpression> getObjectPropertiesFrom(Ontology ontology) throws KAON2Exception;

    /**
     * The object properties whose range is this class.
     */
    public Set<ObjectPropertyExpression> getObjectPropertiesTo(Ontology ontology) throws KAON2Exception;

    /**
     * The data properties whose domain is this class.
     */
    public Set<DataPropertyExpression> getDataPropertiesFrom(Ontology ontology) throws KAON2Exception;

}
