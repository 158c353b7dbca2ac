/*
 * Creates every kind of object the API uses: logic terms, literals, rules and formulas; F-logic
 * method calls and molecules; OWL entities, descriptions, data ranges and axioms; and terms,
 * descriptions, formulas and axioms parsed from text. Most builders come as families of overloads
 * that differ only in how the parts are passed: as varargs, an array, a List or a Collection, as a
 * binary left and right pair, or with a leading id. The axiom builders add forms that take
 * annotations as a Collection or an array. Only the methods that read text, and getAxiomFromURI,
 * declare KAON2Exception; the builders that take ready-made objects do not.
 */
package org.semanticweb.kaon2.api;

import java.io.Reader;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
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
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByConstant;
import org.semanticweb.kaon2.api.owl.elements.AnnotationByIndividual;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public interface KAON2Factory {

    /**
     * Pull-style iterator over axioms: hasNext declares no exception while next declares
     * KAON2Exception, so a failure to produce an axiom shows up only when that axiom is requested,
     * and a caller loops on hasNext and then next.
     */
    interface AxiomIterator {
        boolean hasNext();

        Axiom next() throws KAON2Exception;
    }

    /**
     * Name and arity are passed separately, so a predicate symbol is fixed by both together rather
     * than by the name string alone.
     */
    PredicateSymbol predicateSymbol(String symbol, int arity);

    Variable variable(String name);

    Constant constant(Object value);

    /**
     * The function symbol is typed Object, not String. Its arguments come as varargs here, or as a
     * List in the next form.
     */
    FunctionalTerm functionalTerm(Object functionSymbol, Term... terms);

    FunctionalTerm functionalTerm(Object functionSymbol, List<? extends Term> terms);

    /**
     * The negated flag comes before the predicate. The four literal forms cross varargs or List
     * arguments with an optional leading id, and unlike the rule and formula builders, whose id is
     * an Object, the literal id is a Term.
     */
    Literal literal(boolean negated, Predicate predicate, Term... terms);

    Literal literal(Term id, boolean negated, Predicate predicate, Term... terms);

    Literal literal(boolean negated, Predicate predicate, List<? extends Term> terms);

    Literal literal(Term id, boolean negated, Predicate predicate, List<? extends Term> terms);

    /**
     * Head and body are lists or arrays of Formula, so one rule can have several head formulas,
     * and a containsNAF flag is passed next to them. Each form has a counterpart with a leading
     * Object id.
     */
    Rule rule(List<? extends Formula> head, boolean containsNAF, List<? extends Formula> body);

    Rule rule(Object id, List<? extends Formula> head, boolean containsNAF, List<? extends Formula> body);

    Rule rule(Formula[] head, boolean containsNAF, Formula[] body);

    Rule rule(Object id, Formula[] head, boolean containsNAF, Formula[] body);

    /**
     * The single-head forms take one Formula as the head and take no containsNAF argument. The
     * body is still a List or an array.
     */
    Rule rule(Formula head, List<? extends Formula> body);

    Rule rule(Object id, Formula head, List<? extends Formula> body);

    Rule rule(Formula head, Formula[] body);

    Rule rule(Object id, Formula head, Formula[] body);

    /**
     * Conjunctions are built from a Collection, from varargs, or from exactly two formulas. Each
     * of these three shapes also has a form with a leading Object id, which gives six overloads.
     */
    Conjunction conjunction(Collection<? extends Formula> conjuncts);

    Conjunction conjunction(Object id, Collection<? extends Formula> conjuncts);

    Conjunction conjunction(Formula... conjuncts);

    Conjunction conjunction(Object id, Formula... conjuncts);

    Conjunction conjunction(Formula left, Formula right);

    Conjunction conjunction(Object id, Formula left, Formula right);

    /**
     * Disjunction has the same six shapes as conjunction above.
     */
    Disjunction disjunction(Collection<? extends Formula> disjuncts);

    Disjunction disjunction(Object id, Collection<? extends Formula> disjuncts);

    Disjunction disjunction(Formula... disjuncts);

    Disjunction disjunction(Object id, Formula... disjuncts);

    Disjunction disjunction(Formula left, Formula right);

    Disjunction disjunction(Object id, Formula left, Formula right);

    /**
     * Classical negation and default negation are two separate builders. Each wraps exactly one
     * subformula, with or without a leading Object id.
     */
    ClassicalNegation classicalNegation(Formula subFormula);

    ClassicalNegation classicalNegation(Object id, Formula subFormula);

    DefaultNegation defaultNegation(Formula negatedSubformula);

    DefaultNegation defaultNegation(Object id, Formula negatedSubformula);

    /**
     * The quantified variables come as a Collection or an array, and a single subformula is their
     * scope. The forall builders below have the same four shapes.
     */
    Exists exists(Collection<Variable> quantifiedVariables, Formula subFormula);

    Exists exists(Object id, Collection<Variable> quantifiedVariables, Formula subFormula);

    Exists exists(Variable[] quantifiedVariables, Formula subFormula);

    Exists exists(Object id, Variable[] quantifiedVariables, Formula subFormula);

    Forall forall(Collection<Variable> quantifiedVariables, Formula subFormula);

    Forall forall(Object id, Collection<Variable> quantifiedVariables, Formula subFormula);

    Forall forall(Variable[] quantifiedVariables, Formula subFormula);

    Forall forall(Object id, Variable[] quantifiedVariables, Formula subFormula);

    /**
     * Implication and equivalence take only a left and a right formula. They have no Collection or
     * varargs form, so longer chains must be built by nesting.
     */
    Implication implication(Formula left, Formula right);

    Implication implication(Object id, Formula left, Formula right);

    Equivalence equivalence(Formula left, Formula right);

    Equivalence equivalence(Object id, Formula left, Formula right);

    /**
     * A method call is given the term it is applied to, its further arguments, a call type and its
     * results. The results are typed Object rather than Term, and the arguments come as an array
     * or a List.
     */
    FMethodCall fmethodCall(Term applyArgument, Term[] arguments, FMethodCallType type, Object[] results);

    FMethodCall fmethodCall(Term applyArgument, List<? extends Term> arguments, FMethodCallType type,
            List<? extends Object> results);

    /**
     * The single-result forms take one Object in place of a list of results. The last of them has
     * no argument list at all, only the applied term, the type and the result.
     */
    FMethodCall fmethodCall(Term applyArgument, Term[] arguments, FMethodCallType type, Object result);

    FMethodCall fmethodCall(Term applyArgument, List<? extends Term> arguments, FMethodCallType type, Object result);

    FMethodCall fmethodCall(Term applyArgument, FMethodCallType type, Object result);

    /**
     * A molecule pairs an object description with method calls, given as varargs or a List. Each
     * form has a counterpart with a leading Term id.
     */
    FMolecule fmolecule(Term objectDescription, FMethodCall... methodCalls);

    FMolecule fmolecule(Term id, Term objectDescription, FMethodCall... methodCalls);

    FMolecule fmolecule(Term objectDescription, List<FMethodCall> methodCalls);

    FMolecule fmolecule(Term id, Term objectDescription, List<FMethodCall> methodCalls);

    /**
     * Shortcut for a molecule with one method call that is given by its parts; here the result is
     * typed Term, unlike the Object results of fmethodCall.
     */
    FMolecule fmolecule(Term objectDescription, Term applyArgument, FMethodCallType type, Term result);

    FMolecule fmolecule(Term id, Term objectDescription, Term applyArgument, FMethodCallType type, Term result);

    /**
     * InstanceOf molecules put a type description after the object description. Their eight shapes
     * mirror the plain molecule builders, each shape with and without a leading Term id.
     */
    FMolecule fmoleculeInstanceOf(Term objectDescription, Term typeDescription);

    FMolecule fmoleculeInstanceOf(Term id, Term objectDescription, Term typeDescription);

    FMolecule fmoleculeInstanceOf(Term objectDescription, Term typeDescription, FMethodCall... methodCalls);

    FMolecule fmoleculeInstanceOf(Term id, Term objectDescription, Term typeDescription, FMethodCall... methodCalls);

    FMolecule fmoleculeInstanceOf(Term objectDescription, Term typeDescription, List<FMethodCall> methodCalls);

    FMolecule fmoleculeInstanceOf(Term id, Term objectDescription, Term typeDescription, List<FMethodCall> methodCalls);

    FMolecule fmoleculeInstanceOf(Term objectDescription, Term typeDescription, Term applyArgument,
            FMethodCallType type, Term result);

    FMolecule fmoleculeInstanceOf(Term id, Term objectDescription, Term typeDescription, Term applyArgument,
            FMethodCallType type, Term result);

    /**
     * SubClassOf molecules follow the same eight shapes as instanceOf, with a superclass
     * description in place of the type description.
     */
    FMolecule fmoleculeSubClassOf(Term objectDescription, Term superClassDescription);

    FMolecule fmoleculeSubClassOf(Term id, Term objectDescription, Term superClassDescription);

    FMolecule fmoleculeSubClassOf(Term objectDescription, Term superClassDescription, FMethodCall... methodCalls);

    FMolecule fmoleculeSubClassOf(Term id, Term objectDescription, Term superClassDescription,
            FMethodCall... methodCalls);

    FMolecule fmoleculeSubClassOf(Term objectDescription, Term superClassDescription, List<FMethodCall> methodCalls);

    FMolecule fmoleculeSubClassOf(Term id, Term objectDescription, Term superClassDescription,
            List<FMethodCall> methodCalls);

    FMolecule fmoleculeSubClassOf(Term objectDescription, Term superClassDescription, Term applyArgument,
            FMethodCallType type, Term result);

    FMolecule fmoleculeSubClassOf(Term id, Term objectDescription, Term superClassDescription, Term applyArgument,
            FMethodCallType type, Term result);

    /**
     * The entity builders take a URI string. thing, nothing and rdfsLiteral take no argument.
     */
    AnnotationProperty annotationProperty(String URI);

    OWLClass owlClass(String URI);

    OWLClass thing();

    OWLClass nothing();

    Individual individual(String URI);

    DataProperty dataProperty(String URI);

    ObjectProperty objectProperty(String URI);

    Datatype datatype(String URI);

    Datatype rdfsLiteral();

    /**
     * Wraps an object property expression as its inverse; this is the only builder here that
     * yields an InverseObjectProperty.
     */
    InverseObjectProperty inverseObjectProperty(ObjectPropertyExpression property);

    /**
     * Built-in predicate symbols: equal, notEqual, hu and namedObjects take no argument, while
     * evaluate and ifTrue are chosen by an arity.
     */
    PredicateSymbol equal();

    PredicateSymbol notEqual();

    PredicateSymbol hu();

    PredicateSymbol namedObjects();

    PredicateSymbol evaluate(int arity);

    PredicateSymbol ifTrue(int arity);

    /**
     * A query pairs a pattern formula with its distinguished variables, given as varargs or a
     * List, with an optional Object id in front.
     */
    QueryDefinition queryDefinition(Formula queryPattern, Variable... distinguishedVariables);

    QueryDefinition queryDefinition(Object id, Formula queryPattern, Variable... distinguishedVariables);

    QueryDefinition queryDefinition(Formula queryPattern, List<Variable> distinguishedVariables);

    QueryDefinition queryDefinition(Object id, Formula queryPattern, List<Variable> distinguishedVariables);

    /**
     * Parses a data range from text, using the given Namespaces; a failure is reported as
     * KAON2Exception.
     */
    DataRange dataRange(String dataRange, Namespaces namespaces) throws KAON2Exception;

    DataRange dataRange(Reader dataRange, Namespaces namespaces) throws KAON2Exception;

    /**
     * DataNot wraps one data range. datatypeRestriction takes a data range with one facet and its
     * value per call.
     */
    DataNot dataNot(DataRange dataRange);

    DatatypeRestriction datatypeRestriction(DataRange dataRange, DatatypeRestriction.Facet facet, Object value);

    /**
     * The enumerated constants come as a Collection or an array.
     */
    DataOneOf dataOneOf(Collection<Constant> constants);

    DataOneOf dataOneOf(Constant[] constants);

    DataHasValue dataHasValue(DataPropertyExpression property, Constant constant);

    /**
     * DataAll and DataSome take the data range first and then the properties, as a List or
     * varargs; this is the reverse of the object restrictions, which take the property first.
     */
    DataAll dataAll(DataRange dataRange, List<DataPropertyExpression> properties);

    DataAll dataAll(DataRange dataRange, DataPropertyExpression... properties);

    DataSome dataSome(DataRange dataRange, List<DataPropertyExpression> properties);

    DataSome dataSome(DataRange dataRange, DataPropertyExpression... properties);

    /**
     * @param cardinalityType  0 for at least, 1 for at most, 2 for exactly the cardinality (the constants
     *                         MINIMUM, MAXIMUM and EXACT of ObjectCardinalityFactory)
     */
    DataCardinality dataCardinality(int cardinalityType, int cardinality, DataPropertyExpression property,
            DataRange dataRange);

    ObjectNot objectNot(Description description);

    /**
     * Object conjunction and disjunction each accept a Collection, varargs or exactly two
     * operands; objectNot above takes a single description.
     */
    ObjectAnd objectAnd(Collection<Description> conjuncts);

    ObjectAnd objectAnd(Description... conjuncts);

    ObjectAnd objectAnd(Description left, Description right);

    ObjectOr objectOr(Collection<Description> disjuncts);

    ObjectOr objectOr(Description... disjuncts);

    ObjectOr objectOr(Description left, Description right);

    /**
     * The enumerated individuals come as a Collection or varargs.
     */
    ObjectOneOf objectOneOf(Collection<Individual> individuals);

    ObjectOneOf objectOneOf(Individual... individuals);

    /**
     * Restrictions on an object property: hasValue takes an individual, all and some take a filler
     * description, and objectSelf takes the property alone.
     */
    ObjectHasValue objectHasValue(ObjectPropertyExpression property, Individual individual);

    ObjectAll objectAll(ObjectPropertyExpression property, Description description);

    ObjectSome objectSome(ObjectPropertyExpression property, Description description);

    ObjectExistsSelf objectSelf(ObjectPropertyExpression property);

    /**
     * @param cardinalityType  0 for at least, 1 for at most, 2 for exactly the cardinality (the constants
     *                         MINIMUM, MAXIMUM and EXACT of ObjectCardinalityFactory)
     */
    ObjectCardinality objectCardinality(int cardinalityType, int cardinality, ObjectPropertyExpression property,
            Description description);

    /**
     * From here on, the plain form of each axiom builder has annotated counterparts that take a
     * Collection or an array of Annotation as their first argument.
     */
    SubClassOf subClassOf(Description subDescription, Description superDescription);

    SubClassOf subClassOf(Collection<Annotation> annotations, Description subDescription, Description superDescription);

    SubClassOf subClassOf(Annotation[] annotations, Description subDescription, Description superDescription);

    /**
     * Class equivalence and disjointness take a Collection or varargs of descriptions. In the
     * annotated varargs forms the annotations come as an array.
     */
    EquivalentClasses equivalentClasses(Collection<Description> descriptions);

    EquivalentClasses equivalentClasses(Description... descriptions);

    EquivalentClasses equivalentClasses(Collection<Annotation> annotations, Collection<Description> descriptions);

    EquivalentClasses equivalentClasses(Annotation[] annotations, Description... descriptions);

    DisjointClasses disjointClasses(Collection<Description> descriptions);

    DisjointClasses disjointClasses(Description... descriptions);

    DisjointClasses disjointClasses(Collection<Annotation> annotations, Collection<Description> descriptions);

    DisjointClasses disjointClasses(Annotation[] annotations, Description... descriptions);

    /**
     * The named OWLClass comes first, and the descriptions it is related to follow as a Collection
     * or varargs.
     */
    DisjointUnion disjointUnion(OWLClass owlClass, Collection<Description> disjointClasses);

    DisjointUnion disjointUnion(OWLClass owlClass, Description... disjointClasses);

    DisjointUnion disjointUnion(Collection<Annotation> annotations, OWLClass owlClass,
            Collection<Description> disjointClasses);

    DisjointUnion disjointUnion(Annotation[] annotations, OWLClass owlClass, Description... disjointClasses);

    /**
     * The attribute is chosen by an int type code rather than by a typed value.
     */
    DataPropertyAttribute dataPropertyAttribute(DataPropertyExpression property, int type);

    DataPropertyAttribute dataPropertyAttribute(Collection<Annotation> annotations, DataPropertyExpression property,
            int type);

    DataPropertyAttribute dataPropertyAttribute(Annotation[] annotations, DataPropertyExpression property, int type);

    /**
     * A domain takes a Description for both data and object properties. A data property range
     * takes a DataRange, while an object property range takes a Description.
     */
    DataPropertyDomain dataPropertyDomain(DataPropertyExpression property, Description description);

    DataPropertyDomain dataPropertyDomain(Collection<Annotation> annotations, DataPropertyExpression property,
            Description description);

    DataPropertyDomain dataPropertyDomain(Annotation[] annotations, DataPropertyExpression property,
            Description description);

    DataPropertyRange dataPropertyRange(DataPropertyExpression property, DataRange dataRange);

    DataPropertyRange dataPropertyRange(Collection<Annotation> annotations, DataPropertyExpression property,
            DataRange dataRange);

    DataPropertyRange dataPropertyRange(Annotation[] annotations, DataPropertyExpression property, DataRange dataRange);

    /**
     * Each call relates one data sub property to one super property.
     */
    SubDataPropertyOf subDataPropertyOf(DataPropertyExpression subProperty, DataPropertyExpression superProperty);

    SubDataPropertyOf subDataPropertyOf(Collection<Annotation> annotations, DataPropertyExpression subProperty,
            DataPropertyExpression superProperty);

    SubDataPropertyOf subDataPropertyOf(Annotation[] annotations, DataPropertyExpression subProperty,
            DataPropertyExpression superProperty);

    /**
     * Equivalence and disjointness of data properties take a Collection or varargs of expressions,
     * like the class forms.
     */
    EquivalentDataProperties equivalentDataProperties(Collection<DataPropertyExpression> properties);

    EquivalentDataProperties equivalentDataProperties(DataPropertyExpression... properties);

    EquivalentDataProperties equivalentDataProperties(Collection<Annotation> annotations,
            Collection<DataPropertyExpression> properties);

    EquivalentDataProperties equivalentDataProperties(Annotation[] annotations, DataPropertyExpression... properties);

    DisjointDataProperties disjointDataProperties(Collection<DataPropertyExpression> properties);

    DisjointDataProperties disjointDataProperties(DataPropertyExpression... properties);

    DisjointDataProperties disjointDataProperties(Collection<Annotation> annotations,
            Collection<DataPropertyExpression> properties);

    DisjointDataProperties disjointDataProperties(Annotation[] annotations, DataPropertyExpression... properties);

    /**
     * As with data properties, an int type code picks the object property attribute.
     */
    ObjectPropertyAttribute objectPropertyAttribute(ObjectPropertyExpression property, int type);

    ObjectPropertyAttribute objectPropertyAttribute(Collection<Annotation> annotations,
            ObjectPropertyExpression property, int type);

    ObjectPropertyAttribute objectPropertyAttribute(Annotation[] annotations, ObjectPropertyExpression property,
            int type);

    ObjectPropertyDomain objectPropertyDomain(ObjectPropertyExpression property, Description description);

    ObjectPropertyDomain objectPropertyDomain(Collection<Annotation> annotations, ObjectPropertyExpression property,
            Description description);

    ObjectPropertyDomain objectPropertyDomain(Annotation[] annotations, ObjectPropertyExpression property,
            Description description);

    ObjectPropertyRange objectPropertyRange(ObjectPropertyExpression property, Description description);

    ObjectPropertyRange objectPropertyRange(Collection<Annotation> annotations, ObjectPropertyExpression property,
            Description description);

    ObjectPropertyRange objectPropertyRange(Annotation[] annotations, ObjectPropertyExpression property,
            Description description);

    /**
     * Object property subsumption is the only axiom here that takes its sub properties as a List,
     * so their order is part of the argument. The forms further down take a single sub property.
     */
    SubObjectPropertyOf subObjectPropertyOf(List<ObjectPropertyExpression> subProperties,
            ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations,
            List<ObjectPropertyExpression> subProperties, ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, List<ObjectPropertyExpression> subProperties,
            ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(ObjectPropertyExpression subProperty,
            ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations, ObjectPropertyExpression subProperty,
            ObjectPropertyExpression superProperty);

    SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, ObjectPropertyExpression subProperty,
            ObjectPropertyExpression superProperty);

    /**
     * Equivalence and disjointness of object properties take a Collection or varargs, like the
     * data property forms.
     */
    EquivalentObjectProperties equivalentObjectProperties(Collection<ObjectPropertyExpression> properties);

    EquivalentObjectProperties equivalentObjectProperties(ObjectPropertyExpression... properties);

    EquivalentObjectProperties equivalentObjectProperties(Collection<Annotation> annotations,
            Collection<ObjectPropertyExpression> properties);

    EquivalentObjectProperties equivalentObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression... properties);

    DisjointObjectProperties disjointObjectProperties(Collection<ObjectPropertyExpression> properties);

    DisjointObjectProperties disjointObjectProperties(ObjectPropertyExpression... properties);

    DisjointObjectProperties disjointObjectProperties(Collection<Annotation> annotations,
            Collection<ObjectPropertyExpression> properties);

    DisjointObjectProperties disjointObjectProperties(Annotation[] annotations, ObjectPropertyExpression... properties);

    /**
     * Inverse properties take exactly two expressions instead of a collection.
     */
    InverseObjectProperties inverseObjectProperties(ObjectPropertyExpression firstProperty,
            ObjectPropertyExpression secondProperty);

    InverseObjectProperties inverseObjectProperties(Collection<Annotation> annotations,
            ObjectPropertyExpression firstProperty, ObjectPropertyExpression secondProperty);

    InverseObjectProperties inverseObjectProperties(Annotation[] annotations, ObjectPropertyExpression firstProperty,
            ObjectPropertyExpression secondProperty);

    /**
     * Sameness and difference of individuals take a Collection or varargs of individuals.
     */
    SameIndividual sameIndividual(Collection<Individual> individuals);

    SameIndividual sameIndividual(Individual... individuals);

    SameIndividual sameIndividual(Collection<Annotation> annotations, Collection<Individual> individuals);

    SameIndividual sameIndividual(Annotation[] annotations, Individual... individuals);

    DifferentIndividuals differentIndividuals(Collection<Individual> individuals);

    DifferentIndividuals differentIndividuals(Individual... individuals);

    DifferentIndividuals differentIndividuals(Collection<Annotation> annotations, Collection<Individual> individuals);

    DifferentIndividuals differentIndividuals(Annotation[] annotations, Individual... individuals);

    /**
     * Class membership takes the description first and the individual second.
     */
    ClassMember classMember(Description description, Individual individual);

    ClassMember classMember(Collection<Annotation> annotations, Description description, Individual individual);

    ClassMember classMember(Annotation[] annotations, Description description, Individual individual);

    /**
     * Data property assertions take the property, the subject individual and then a Constant
     * value; the negative forms below take the same arguments.
     */
    DataPropertyMember dataPropertyMember(DataPropertyExpression property, Individual subject, Constant value);

    DataPropertyMember dataPropertyMember(Collection<Annotation> annotations, DataPropertyExpression property,
            Individual subject, Constant value);

    DataPropertyMember dataPropertyMember(Annotation[] annotations, DataPropertyExpression property,
            Individual subject, Constant value);

    NegativeDataPropertyMember negativeDataPropertyMember(DataPropertyExpression property, Individual subject,
            Constant value);

    NegativeDataPropertyMember negativeDataPropertyMember(Collection<Annotation> annotations,
            DataPropertyExpression property, Individual subject, Constant value);

    NegativeDataPropertyMember negativeDataPropertyMember(Annotation[] annotations, DataPropertyExpression property,
            Individual subject, Constant value);

    /**
     * Object property assertions take the property, the subject and then an Individual as object;
     * the negative forms below take the same arguments.
     */
    ObjectPropertyMember objectPropertyMember(ObjectPropertyExpression property, Individual subject, Individual object);

    ObjectPropertyMember objectPropertyMember(Collection<Annotation> annotations, ObjectPropertyExpression property,
            Individual subject, Individual object);

    ObjectPropertyMember objectPropertyMember(Annotation[] annotations, ObjectPropertyExpression property,
            Individual subject, Individual object);

    NegativeObjectPropertyMember negativeObjectPropertyMember(ObjectPropertyExpression property, Individual subject,
            Individual object);

    NegativeObjectPropertyMember negativeObjectPropertyMember(Collection<Annotation> annotations,
            ObjectPropertyExpression property, Individual subject, Individual object);

    NegativeObjectPropertyMember negativeObjectPropertyMember(Annotation[] annotations,
            ObjectPropertyExpression property, Individual subject, Individual object);

    /**
     * Annotations used by the annotated forms; the value is either a Constant or an Individual.
     */
    AnnotationByConstant annotationByConstant(AnnotationProperty annotationProperty, Constant constant);

    AnnotationByIndividual annotationByIndividual(AnnotationProperty annotationProperty, Individual annotation);

    /**
     * Attaches a Constant value of an annotation property to an entity, with the optional
     * annotations in front.
     */
    EntityAnnotation entityAnnotation(AnnotationProperty annotationProperty, OWLEntity entity, Constant value);

    EntityAnnotation entityAnnotation(Collection<Annotation> annotations, AnnotationProperty annotationProperty,
            OWLEntity entity, Constant value);

    EntityAnnotation entityAnnotation(Annotation[] annotations, AnnotationProperty annotationProperty,
            OWLEntity entity, Constant value);

    /**
     * Takes no argument and returns an AnnotationProperty.
     */
    AnnotationProperty deprecated();

    /**
     * A declaration wraps a single entity, with or without annotations.
     */
    Declaration declaration(OWLEntity entity);

    Declaration declaration(Collection<Annotation> annotations, OWLEntity entity);

    Declaration declaration(Annotation[] annotations, OWLEntity entity);

    /**
     * Text readers: each one parses a String or a Reader, using the given Namespaces, and declares
     * KAON2Exception.
     */
    Term groundTerm(String ruleBody, Namespaces namespaces) throws KAON2Exception;

    Term groundTerm(Reader ruleBody, Namespaces namespaces) throws KAON2Exception;

    Description description(String description, Namespaces namespaces) throws KAON2Exception;

    Description description(Reader description, Namespaces namespaces) throws KAON2Exception;

    Formula formula(String body, Namespaces namespaces) throws KAON2Exception;

    Formula formula(Reader body, Namespaces namespaces) throws KAON2Exception;

    Axiom axiom(String axiom, Namespaces namespaces) throws KAON2Exception;

    Axiom axiom(Reader axiom, Namespaces namespaces) throws KAON2Exception;

    /**
     * Returns an AxiomIterator over the text, whereas the axioms forms below return a List of the
     * axioms.
     */
    AxiomIterator axiomsIterator(Reader axiomsIteratorBase, Namespaces namespaces) throws KAON2Exception;

    List<Axiom> axioms(String base, Namespaces namespaces) throws KAON2Exception;

    List<Axiom> axioms(Reader base, Namespaces namespaces) throws KAON2Exception;

    /**
     * Gives a URI string from a base string and an axiom. getAxiomFromURI takes a URI back to an
     * axiom and can fail with KAON2Exception.
     */
    String getURIForAxiom(String base, Axiom axiom);

    Axiom getAxiomFromURI(String uri) throws KAON2Exception;
}
