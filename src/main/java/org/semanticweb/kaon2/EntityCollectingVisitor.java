/*
 * Maps each logic construct or OWL axiom to one key object. Rules, literals, connectives,
 * quantifiers and query definitions map to themselves. Axioms about one subject map to that
 * subject. Symmetric axioms over a group map to a sorted set of their members, so the key does not
 * depend on the order the members were given in. The visitor holds no fields, so a single shared
 * VISITOR serves everywhere; any visit method not overridden here keeps NullKAON2Visitor's
 * behaviour.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Declaration;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.DisjointDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.DisjointUnion;
import org.semanticweb.kaon2.api.owl.axioms.EntityAnnotation;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.NegativeDataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.NegativeObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;

public class EntityCollectingVisitor extends NullKAON2Visitor {
    /**
     * Stateless, so one instance can be shared by all callers.
     */
    public static final KAON2Visitor VISITOR = new EntityCollectingVisitor();

    /**
     * Logic constructs are their own keys and are returned unchanged; the next nine methods follow
     * the same pattern.
     */
    public Object visit(QueryDefinition queryDefinition) {
        return queryDefinition;
    }
    public Object visit(Literal literal) {
        return literal;
    }
    public Object visit(Rule rule) {
        return rule;
    }
    public Object visit(Conjunction conjunction) {
        return conjunction;
    }
    public Object visit(Disjunction disjunction) {
        return disjunction;
    }
    public Object visit(ClassicalNegation negation) {
        return negation;
    }
    public Object visit(Forall forall) {
        return forall;
    }
    public Object visit(Exists exists) {
        return exists;
    }
    public Object visit(Implication implication) {
        return implication;
    }
    public Object visit(Equivalence equivalence) {
        return equivalence;
    }

    /**
     * Annotations are keyed by the annotated entity, so all annotations of one entity share a key.
     */
    public Object visit(EntityAnnotation entityAnnotation) {
        return entityAnnotation.getEntity();
    }

    /**
     * Declarations are keyed by the declared entity, the same key an annotation of that entity
     * gets.
     */
    public Object visit(Declaration declaration) {
        return declaration.getEntity();
    }

    public Object visit(SubClassOf subClassOf) {
        // Only the sub side counts, so two SubClassOf axioms with the same subclass but different
        // superclasses get equal keys.
        return subClassOf.getSubDescription();
    }
    public Object visit(EquivalentClasses equivalentClasses) {
        // Members are put into a set sorted by DescriptionComparator.ORDER, so listing the same
        // classes in any order gives the same key.
        return ElementNames.toSortedSet(equivalentClasses.getDescriptions(),DescriptionComparator.ORDER);
    }
    public Object visit(DisjointClasses disjointClasses) {
        return ElementNames.toSortedSet(disjointClasses.getDescriptions(),DescriptionComparator.ORDER);
    }
    public Object visit(DisjointUnion disjointUnion) {
        // A disjoint union is keyed by its defined class alone, not by the classes it is split
        // into.
        return disjointUnion.getOWLClass();
    }
    public Object visit(DataPropertyAttribute dpa) {
        return dpa.getDataProperty();
    }
    public Object visit(DataPropertyDomain dpd) {
        return dpd.getDataProperty();
    }
    public Object visit(DataPropertyRange dpr) {
        return dpr.getDataProperty();
    }
    public Object visit(SubDataPropertyOf subDataPropertyOf) {
        return subDataPropertyOf.getSubDataProperty();
    }
    public Object visit(EquivalentDataProperties equivalentDataProperties) {
        // Data properties are sorted with DataPropertyMapper.MAPPER so that member order does not
        // change the key.
        return ElementNames.toSortedSet(equivalentDataProperties.getDataProperties(),DataPropertyMapper.MAPPER);
    }
    public Object visit(DisjointDataProperties disjointDataProperties) {
        return ElementNames.toSortedSet(disjointDataProperties.getDataProperties(),DataPropertyMapper.MAPPER);
    }
    public Object visit(ObjectPropertyAttribute opa) {
        return opa.getObjectProperty();
    }
    public Object visit(InverseObjectProperties invObjProps) {
        // Only the first property of the pair is used, so declaring (p, q) and declaring (q, p)
        // give different keys.
        return invObjProps.getFirst();
    }
    public Object visit(ObjectPropertyDomain opd) {
        return opd.getObjectProperty();
    }
    public Object visit(ObjectPropertyRange opr) {
        return opr.getObjectProperty();
    }
    public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
        // Takes the first entry of the sub-property list; List.get(0) throws
        // IndexOutOfBoundsException if that list is empty.
        return subObjectPropertyOf.getSubObjectProperties().get(0);
    }
    public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
        // Object properties are sorted with ObjectPropertyComparator.ORDER for an
        // order-independent key.
        return ElementNames.toSortedSet(equivalentObjectProperties.getObjectProperties(),ObjectPropertyComparator.ORDER);
    }
    public Object visit(DisjointObjectProperties disjointObjectProperties) {
        return ElementNames.toSortedSet(disjointObjectProperties.getObjectProperties(),ObjectPropertyComparator.ORDER);
    }
    public Object visit(ClassMember classMember) {
        // Class membership is keyed by the individual, not the class, so all types asserted for
        // one individual group together.
        return classMember.getIndividual();
    }
    public Object visit(DataPropertyMember dataPropertyMember) {
        // Property assertions, positive and negative alike, are keyed by their source individual;
        // the target and the property play no part.
        return dataPropertyMember.getSourceIndividual();
    }
    public Object visit(NegativeDataPropertyMember negDataPropertyMember) {
        return negDataPropertyMember.getSourceIndividual();
    }
    public Object visit(ObjectPropertyMember objectPropertyMember) {
        return objectPropertyMember.getSourceIndividual();
    }
    public Object visit(NegativeObjectPropertyMember negObjectPropertyMember) {
        return negObjectPropertyMember.getSourceIndividual();
    }
    public Object visit(SameIndividual sameIndividual) {
        // Individuals are sorted with AnnotationComparators.individualOrder, so the same group
        // listed in any order gives the same key.
        return ElementNames.toSortedSet(sameIndividual.getIndividuals(),AnnotationComparators.individualOrder);
    }
    public Object visit(DifferentIndividuals differentIndividuals) {
        return ElementNames.toSortedSet(differentIndividuals.getIndividuals(),AnnotationComparators.individualOrder);
    }
}
