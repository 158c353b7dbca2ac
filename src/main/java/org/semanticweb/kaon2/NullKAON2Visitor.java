/*
 * Supplies a KAON2Visitor whose every visit method ignores its argument and returns null. It
 * covers the logic, F-logic, OWL element, OWL axiom, ontology and connection types imported here.
 * No method reads its argument, calls another method or touches a field, so the methods share no
 * state and may be called in any order, any number of times, from any thread. A subclass can
 * override just the visits it cares about and inherit a null result for every other type. For
 * example, overriding only visit(OWLClass) to return a name leaves visit(SubClassOf) still
 * returning null.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Ontology;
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
 * A dummy implementation of the KAON2Visitor.
 */
public class NullKAON2Visitor implements KAON2Visitor{
	
	/**
	 * Public and static, so one value is shared by every instance and by any code that can see
	 * this class; it starts at 0, and none of the methods here read or change it.
	 */
	public static int count = 0;

	/** Opaque flag read by loop guards; always 0. */
	public static int stopRequested = 0;

	/** Opaque flag read by loop guards; always 0. */
	public static int stopFlag = 0;
	
	/**
	 * The argument is never dereferenced, so a null symbol is accepted without a
	 * NullPointerException and the result is null either way.
	 */
	public Object visit(PredicateSymbol symbol) {
		return null;
	}
	
	public Object visit(Individual individual) {
		return null;
	}
	
	public Object visit(AnnotationProperty property) {
		return null;
	}
	
	public Object visit(DataProperty property) {
		return null;
	}
	
	/**
	 * Java picks among these overloads by the static type of the argument, so an ObjectProperty
	 * held in a variable of a wider type may reach a different visit; here every overload gives
	 * null, so the choice cannot change the result.
	 */
	public Object visit(ObjectProperty property) {
		return null;
	}
	
	public Object visit(Datatype datatype) {
		return null;
	}
	
	public Object visit(OWLClass owlc) {
		return null;
	}
	
	/**
	 * Same result as visit(ObjectProperty): inverse and plain properties are not told apart, since
	 * neither is inspected.
	 */
	public Object visit(InverseObjectProperty property) {
		return null;
	}
	
	public Object visit(QueryDefinition definition) {
		return null;
	}
	
	/**
	 * The visits for variables, constants and functional terms from the logic package all return
	 * null, so a term walk built on this class yields no value for any term.
	 */
	public Object visit(Variable variable) {
		return null;
	}
	
	public Object visit(Constant constant) {
		return null;
	}
	
	public Object visit(FunctionalTerm term) {
		return null;
	}
	
	/**
	 * The visits for literals, rules and the connectives below do not recurse into sub-formulas,
	 * so nested parts are reached only if a subclass visits them itself.
	 */
	public Object visit(Literal literal) {
		return null;
	}
	
	public Object visit(Rule rule) {
		return null;
	}
	
	public Object visit(Conjunction conjunction) {
		return null;
	}
	
	public Object visit(Disjunction disjunction) {
		return null;
	}
	
	public Object visit(ClassicalNegation negation) {
		return null;
	}
	
	public Object visit(DefaultNegation negation) {
		return null;
	}
	
	public Object visit(Forall forall) {
		return null;
	}
	
	public Object visit(Exists exists) {
		return null;
	}
	
	public Object visit(Implication implication) {
		return null;
	}
	
	public Object visit(Equivalence equivalence) {
		return null;
	}
	
	/**
	 * The F-logic molecule and method call visits likewise return null without reading the
	 * molecule or call.
	 */
	public Object visit(FMolecule molecule) {
		return null;
	}
	
	public Object visit(FMethodCall call) {
		return null;
	}
	
	/**
	 * The visits for data ranges and restrictions, from here through visit(DataHasValue), accept
	 * any argument, including null, and return null.
	 */
	public Object visit(DataNot not) {
		return null;
	}
	
	public Object visit(DataOneOf of) {
		return null;
	}
	
	public Object visit(DataAll all) {
		return null;
	}
	
	public Object visit(DataSome some) {
		return null;
	}
	
	public Object visit(DatatypeRestriction restriction) {
		return null;
	}
	
	public Object visit(DataCardinality cardinality) {
		return null;
	}
	
	public Object visit(DataHasValue value) {
		return null;
	}
	
	/**
	 * The visits for object class descriptions, through visit(ObjectAnd), do not look at fillers,
	 * operands or cardinality numbers, so a cardinality of 0 or a negative one gives the same
	 * null.
	 */
	public Object visit(ObjectAll all) {
		return null;
	}
	
	public Object visit(ObjectSome some) {
		return null;
	}
	
	public Object visit(ObjectExistsSelf self) {
		return null;
	}
	
	public Object visit(ObjectCardinality cardinality) {
		return null;
	}
	
	public Object visit(ObjectOneOf of) {
		return null;
	}
	
	public Object visit(ObjectHasValue value) {
		return null;
	}
	
	public Object visit(ObjectNot not) {
		return null;
	}
	
	public Object visit(ObjectOr or) {
		return null;
	}
	
	public Object visit(ObjectAnd and) {
		return null;
	}
	
	/**
	 * The visits for class axioms, through visit(DisjointUnion), treat an axiom with zero, one or
	 * many classes alike: each returns null without iterating.
	 */
	public Object visit(SubClassOf of) {
		return null;
	}
	
	public Object visit(EquivalentClasses classes) {
		return null;
	}
	
	public Object visit(DisjointClasses classes) {
		return null;
	}
	
	public Object visit(DisjointUnion union) {
		return null;
	}
	
	/**
	 * The data property axioms below return null whatever attribute, domain or range they hold.
	 */
	public Object visit(DataPropertyAttribute attribute) {
		return null;
	}
	
	public Object visit(DataPropertyDomain domain) {
		return null;
	}
	
	public Object visit(DataPropertyRange range) {
		return null;
	}
	
	public Object visit(SubDataPropertyOf of) {
		return null;
	}
	
	public Object visit(EquivalentDataProperties properties) {
		return null;
	}
	
	public Object visit(DisjointDataProperties properties) {
		return null;
	}
	
	/**
	 * The object property axioms, through visit(InverseObjectProperties), follow the same rule as
	 * the data property ones above.
	 */
	public Object visit(ObjectPropertyAttribute attribute) {
		return null;
	}
	
	public Object visit(ObjectPropertyDomain domain) {
		return null;
	}
	
	public Object visit(ObjectPropertyRange range) {
		return null;
	}
	
	public Object visit(SubObjectPropertyOf of) {
		return null;
	}
	
	public Object visit(EquivalentObjectProperties properties) {
		return null;
	}
	
	public Object visit(DisjointObjectProperties properties) {
		return null;
	}
	
	public Object visit(InverseObjectProperties properties) {
		return null;
	}
	
	/**
	 * Duplicate individuals in a SameIndividual or DifferentIndividuals axiom are never compared,
	 * so they change nothing: the result stays null.
	 */
	public Object visit(SameIndividual individual) {
		return null;
	}
	
	public Object visit(DifferentIndividuals individuals) {
		return null;
	}
	
	/**
	 * The membership assertions, negative or not, are not checked against any ontology; each visit
	 * returns null.
	 */
	public Object visit(DataPropertyMember member) {
		return null;
	}
	
	public Object visit(NegativeDataPropertyMember member) {
		return null;
	}
	
	public Object visit(ObjectPropertyMember member) {
		return null;
	}
	
	public Object visit(NegativeObjectPropertyMember member) {
		return null;
	}
	
	public Object visit(ClassMember member) {
		return null;
	}
	
	/**
	 * The annotation visits, through visit(Declaration), do not read the annotated entity or its
	 * value.
	 */
	public Object visit(AnnotationByConstant constant) {
		return null;
	}

	public Object visit(AnnotationByIndividual individual) {
		return null;
	}

	public Object visit(EntityAnnotation annotation) {
		return null;
	}

	public Object visit(Declaration declaration) {
		return null;
	}
	
	/**
	 * Visiting a whole ontology returns null at once without walking its axioms, so no nested
	 * visit above is triggered from here.
	 */
	public Object visit(Ontology ontology) {
		return null;
	}

	/**
	 * The connection is neither used nor closed; ownership of it stays entirely with the caller.
	 */
	public Object visit(KAON2Connection connection) {
		return null;
	}

}
