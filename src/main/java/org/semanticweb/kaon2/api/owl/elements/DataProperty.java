package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;

/**
 * A named data property. The getters taking an ontology read the axioms of that ontology that
 * mention this property.
 */
public interface DataProperty extends DataPropertyExpression, OWLEntity {

    /**
     * True if the ontology declares this property functional.
     */
    public boolean isFunctional(Ontology ontology) throws KAON2Exception;

    /**
     * These are taken from the ontology's axioms, so they are the stated super properties, not
     * inferred ones.
     */
    public Set<DataPropertyExpression> getSuperDataProperties(Ontology ontology) throws KAON2Exception;

    public Set<DataPropertyExpression> getSubDataProperties(Ontology ontology) throws KAON2Exception;

    public Set<DataPropertyExpression> getEquivalentDataProperties(Ontology ontology) throws KAON2Exception;

    public Set<Description> getDomainDescriptions(Ontology ontology) throws KAON2Exception;

    /**
     * These are data ranges, not descriptions, because the values of the property are data.
     */
    public Set<DataRange> getRangeDataRanges(Ontology ontology) throws KAON2Exception;

    /**
     * The facts in the given ontology whose data property is this one.
     */
    public Set<DataPropertyMember> getDataPropertyMembers(Ontology ontology) throws KAON2Exception;

}
