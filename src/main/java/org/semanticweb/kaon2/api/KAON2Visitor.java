/*
 * Declares a visitor with one visit overload for each kind of node the API exposes, drawn from its
 * logic, F-logic, OWL element and OWL axiom packages, plus Ontology and KAON2Connection. Each
 * overload returns an Object, so a visitor can compute a value per node. Ontology.accept takes a
 * visitor and also returns an Object. Java picks the overload from the argument's static type, so
 * a specific method is reached only by calling visit with a reference of that exact type, as an
 * accept method on the node can do.
 */
package org.semanticweb.kaon2.api;

import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;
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
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * The interface has no default methods, so every implementer must supply every overload, and
 * adding a node type here breaks each existing visitor until it adds the new method.
 */
public interface KAON2Visitor {

    /**
     * Named symbols: a predicate symbol, then the OWL element types for individuals, annotation,
     * data and object properties, datatypes and classes.
     */
    Object visit(PredicateSymbol symbol);

    Object visit(Individual individual);

    Object visit(AnnotationProperty property);

    Object visit(DataProperty property);

    Object visit(ObjectProperty property);

    Object visit(Datatype datatype);

    Object visit(OWLClass owlc);

    Object visit(InverseObjectProperty property);

    /**
     * Overloads for the logic package, from query definitions and terms (variable, constant,
     * functional term) up to literals, rules and the connective and quantifier types.
     */
    Object visit(QueryDefinition definition);

    Object visit(Variable variable);

    Object visit(Constant constant);

    Object visit(FunctionalTerm term);

    Object visit(Literal literal);

    Object visit(Rule rule);

    Object visit(Conjunction conjunction);

    Object visit(Disjunction disjunction);

    Object visit(ClassicalNegation negation);

    Object visit(DefaultNegation negation);

    Object visit(Forall forall);

    Object visit(Exists exists);

    Object visit(Implication implication);

    Object visit(Equivalence equivalence);

    /**
     * An FMethodCall result can itself be an FMolecule, so a visitor that walks a method call's
     * results may have to recurse into visit(FMolecule).
     */
    Object visit(FMolecule molecule);

    Object visit(FMethodCall call);

    /**
     * Overloads for the Data-prefixed types of the OWL elements package, followed by their
     * Object-prefixed counterparts in the next group.
     */
    Object visit(DataNot not);

    Object visit(DataOneOf of);

    Object visit(DataAll all);

    Object visit(DataSome some);

    Object visit(DatatypeRestriction restriction);

    Object visit(DataCardinality cardinality);

    Object visit(DataHasValue value);

    /**
     * Each compound node is handed over whole; whether its parts are visited is left to the
     * visitor itself.
     */
    Object visit(ObjectAll all);

    Object visit(ObjectSome some);

    Object visit(ObjectExistsSelf self);

    Object visit(ObjectCardinality cardinality);

    Object visit(ObjectOneOf of);

    Object visit(ObjectHasValue value);

    Object visit(ObjectNot not);

    Object visit(ObjectOr or);

    Object visit(ObjectAnd and);

    /**
     * Axiom types from the OWL axioms package, grouped as class axioms, then data property and
     * object property axioms, then axioms about individuals.
     */
    Object visit(SubClassOf of);

    Object visit(EquivalentClasses classes);

    Object visit(DisjointClasses classes);

    Object visit(DisjointUnion union);

    Object visit(DataPropertyAttribute attribute);

    Object visit(DataPropertyDomain domain);

    Object visit(DataPropertyRange range);

    Object visit(SubDataPropertyOf of);

    Object visit(EquivalentDataProperties properties);

    Object visit(DisjointDataProperties properties);

    Object visit(ObjectPropertyAttribute attribute);

    Object visit(ObjectPropertyDomain domain);

    Object visit(ObjectPropertyRange range);

    Object visit(SubObjectPropertyOf of);

    Object visit(EquivalentObjectProperties properties);

    Object visit(DisjointObjectProperties properties);

    Object visit(InverseObjectProperties properties);

    Object visit(SameIndividual individual);

    Object visit(DifferentIndividuals individuals);

    /**
     * Positive and negative member axioms each have their own overload, so a visitor that only
     * cares about one form must still implement the other.
     */
    Object visit(DataPropertyMember member);

    Object visit(NegativeDataPropertyMember member);

    Object visit(ObjectPropertyMember member);

    Object visit(NegativeObjectPropertyMember member);

    Object visit(ClassMember member);

    /**
     * The two annotation types from the elements package, then the EntityAnnotation axiom.
     */
    Object visit(AnnotationByConstant constant);

    Object visit(AnnotationByIndividual individual);

    Object visit(EntityAnnotation annotation);

    /**
     * Declaration ends the axiom overloads; Ontology and KAON2Connection belong to this package,
     * unlike the node types above.
     */
    Object visit(Declaration declaration);

    Object visit(Ontology ontology);

    Object visit(KAON2Connection connection);
}
