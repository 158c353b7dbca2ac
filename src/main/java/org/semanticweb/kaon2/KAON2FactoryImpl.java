/*
 * Implements KAON2Factory as a shared singleton that builds logic terms, literals, rules,
 * formulas, F-logic molecules, OWL descriptions, axioms and annotations, and parses such objects
 * from text. Most methods pass their arguments to a static creation method on a separate class.
 * Overloads without an id pass null in its place, and overloads without annotations call a
 * creation method that takes none. A private table of eight strings, filled by the class
 * initializer before INSTANCE exists, supplies a few fixed names, error messages and a charset
 * name. getURIForAxiom and getAxiomFromURI work as a pair: the first writes an axiom's text into a
 * URI query, and the second reads it back.
 */
package org.semanticweb.kaon2;

import java.io.Reader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.Namespaces;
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

/**
 * This is the implementation of the KAON2 factory.
 * 
 * @see Constant
 * @see Variable
 * @see FunctionalTerm
 * @see PredicateSymbol
 * @see Literal
 * @see Rule
 * @see Conjunction
 * @see Disjunction
 * @see ClassicalNegation
 * @see DefaultNegation
 * @see Exists
 * @see Forall
 * @see Implication
 * @see Equivalence
 * @see FMethodCall
 * @see FMethodCallType
 * @see FMolecule
 * 
 */
public class KAON2FactoryImpl implements KAON2Factory {

    /**
     * Shared instance, assigned once in the static initializer after the string table is in place.
     * The constructor is protected, so code outside this package and its subclasses gets the
     * factory only through this field.
     */
    public static final KAON2FactoryImpl INSTANCE;

    /**
     * Holds eight entries, indexed 0 to 7. Each slot has exactly one reader: groundTerm uses 0,
     * evaluate 1, getURIForAxiom 2, ifTrue 3, deprecated 4, rdfsLiteral 5, and getAxiomFromURI 6
     * and 7. Nothing in this class writes to it after class initialization.
     */
    private static String[] strings;

    static {
        // the string table is stored XOR-encoded and decoded once at class load
        String[] decoded = new String[8];
        // Every method reads a fixed slot, so reordering these assignments would quietly change a
        // message, a predicate name, a URI or the charset name without any compile error.
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        // The local array is assigned to the static field only after all eight slots are filled,
        // so the field never refers to a partly filled table.
        strings = decoded;
        // Created last, after strings is set. Class initialization finishes before other classes
        // can read INSTANCE, so every method that reads the table finds it filled.
        INSTANCE = new KAON2FactoryImpl();
    }

    /**
     * Returns a string of the same length whose characters are each XORed with a key that repeats
     * every five positions; the result is interned. XOR with the same key undoes itself, so
     * applying decode to its own output gives back the original input.
     */
    private static String decode(String encoded) {
        // toCharArray returns a new array, so changing chars in place does not alter the argument
        // string.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key depends only on the position modulo 5. Index 0 and index 5 both use 82,
            // index 7 (7 % 5 = 2) uses 42, and index 9 (9 % 5 = 4) falls through to the default,
            // 120. The index is never negative, so the remainder stays between 0 and 4.
            switch (i % 5) {
                case 0:
                    key = 82;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 120;
                    break;
            }
            // Every key is below 128, so the XOR changes only the low seven bits of each character
            // and leaves the higher bits as they were before the cast back to char.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled instance, so any two table entries with equal text are the
        // same reference.
        return new String(chars).intern();
    }

    /**
     * Protected and empty. The factory holds no per-instance state, so one instance serves all
     * callers.
     */
    protected KAON2FactoryImpl() {
    }

    /**
     * BuiltinPredicates.create is also what evaluate and ifTrue use, with a fixed name from the
     * table; here the caller supplies both the name and the arity.
     */
    @Override
    public PredicateSymbol predicateSymbol(String symbol, int arity) {
        return BuiltinPredicates.create(symbol, arity);
    }

    /**
     * Passes the name straight to VariableImpl.of; the factory adds no check or cache of its own.
     */
    @Override
    public Variable variable(String name) {
        return VariableImpl.of(name);
    }

    /**
     * Any Object is accepted as the value; whatever checks or conversion apply happen in
     * ObjectConstant.constantOf, not here.
     */
    @Override
    public Constant constant(Object value) {
        return ObjectConstant.constantOf(value);
    }

    /**
     * The varargs form goes to FunctionalTermImpl.create and the list form to
     * FunctionalTermImpl.ofList, so arrays and lists of arguments take separate entry points.
     */
    @Override
    public FunctionalTerm functionalTerm(Object functionSymbol, Term... terms) {
        return FunctionalTermImpl.create(functionSymbol, terms);
    }

    @Override
    public FunctionalTerm functionalTerm(Object functionSymbol, List<? extends Term> terms) {
        return FunctionalTermImpl.ofList(functionSymbol, terms);
    }

    /**
     * The two literal overloads without an id pass null as the id, and the other two forward the
     * caller's id. Arrays and lists of terms both reach LiteralFactory2.create, and Java picks the
     * variant from the type of the last parameter.
     */
    @Override
    public Literal literal(boolean positive, Predicate predicate, Term... terms) {
        return LiteralFactory2.create(null, positive, predicate, terms);
    }

    @Override
    public Literal literal(Term id, boolean positive, Predicate predicate, Term... terms) {
        return LiteralFactory2.create(id, positive, predicate, terms);
    }

    @Override
    public Literal literal(boolean positive, Predicate predicate, List<? extends Term> terms) {
        return LiteralFactory2.create(null, positive, predicate, terms);
    }

    @Override
    public Literal literal(Term id, boolean positive, Predicate predicate, List<? extends Term> terms) {
        return LiteralFactory2.create(id, positive, predicate, terms);
    }

    /**
     * Rules come in two families. One takes a list or array of head formulas plus an explicit
     * containsNAF flag; the other takes a single head formula and no flag. Every variant without
     * an id passes null as the id to RuleFactory.create.
     */
    @Override
    public Rule rule(List<? extends Formula> head, boolean containsNAF, List<? extends Formula> body) {
        return RuleFactory.create(null, head, containsNAF, body);
    }

    /**
     * The id is typed Object, unlike literals and molecules, where it is a Term, so any value can
     * be passed here.
     */
    @Override
    public Rule rule(Object id, List<? extends Formula> head, boolean containsNAF, List<? extends Formula> body) {
        return RuleFactory.create(id, head, containsNAF, body);
    }

    @Override
    public Rule rule(Formula[] head, boolean containsNAF, Formula[] body) {
        return RuleFactory.create(null, head, containsNAF, body);
    }

    @Override
    public Rule rule(Object id, Formula[] head, boolean containsNAF, Formula[] body) {
        return RuleFactory.create(id, head, containsNAF, body);
    }

    /**
     * Single-head forms pass no containsNAF argument; the head formula and the body are the only
     * inputs RuleFactory receives.
     */
    @Override
    public Rule rule(Formula head, List<? extends Formula> body) {
        return RuleFactory.create(null, head, body);
    }

    @Override
    public Rule rule(Object id, Formula head, List<? extends Formula> body) {
        return RuleFactory.create(id, head, body);
    }

    @Override
    public Rule rule(Formula head, Formula[] body) {
        return RuleFactory.create(null, head, body);
    }

    @Override
    public Rule rule(Object id, Formula head, Formula[] body) {
        return RuleFactory.create(id, head, body);
    }

    /**
     * Conjunctions take three input shapes, each mapped to its own Conjunction2 method: a
     * collection to fromCollection, an array to fromArray and two operands to fromPair. Each is
     * called with null or with the caller's id.
     */
    @Override
    public Conjunction conjunction(Collection<? extends Formula> conjuncts) {
        return Conjunction2.fromCollection(null, conjuncts);
    }

    @Override
    public Conjunction conjunction(Object id, Collection<? extends Formula> conjuncts) {
        return Conjunction2.fromCollection(id, conjuncts);
    }

    @Override
    public Conjunction conjunction(Formula... conjuncts) {
        return Conjunction2.fromArray(null, conjuncts);
    }

    @Override
    public Conjunction conjunction(Object id, Formula... conjuncts) {
        return Conjunction2.fromArray(id, conjuncts);
    }

    /**
     * Both operands go straight to fromPair; no array or collection is built here for the
     * two-operand case.
     */
    @Override
    public Conjunction conjunction(Formula left, Formula right) {
        return Conjunction2.fromPair(null, left, right);
    }

    @Override
    public Conjunction conjunction(Object id, Formula left, Formula right) {
        return Conjunction2.fromPair(id, left, right);
    }

    /**
     * Disjunctions mirror the conjunction overloads, but all three shapes go to overloads of
     * FormulaBuilder.create, chosen by parameter type.
     */
    @Override
    public Disjunction disjunction(Collection<? extends Formula> disjuncts) {
        return FormulaBuilder.create(null, disjuncts);
    }

    @Override
    public Disjunction disjunction(Object id, Collection<? extends Formula> disjuncts) {
        return FormulaBuilder.create(id, disjuncts);
    }

    @Override
    public Disjunction disjunction(Formula... disjuncts) {
        return FormulaBuilder.create(null, disjuncts);
    }

    @Override
    public Disjunction disjunction(Object id, Formula... disjuncts) {
        return FormulaBuilder.create(id, disjuncts);
    }

    @Override
    public Disjunction disjunction(Formula left, Formula right) {
        return FormulaBuilder.create(null, left, right);
    }

    @Override
    public Disjunction disjunction(Object id, Formula left, Formula right) {
        return FormulaBuilder.create(id, left, right);
    }

    /**
     * Methods without an id pass null; the id-taking variant below forwards the caller's id to the
     * same ClassicalNegation2.create.
     */
    @Override
    public ClassicalNegation classicalNegation(Formula subFormula) {
        return ClassicalNegation2.create(null, subFormula);
    }

    @Override
    public ClassicalNegation classicalNegation(Object id, Formula subFormula) {
        return ClassicalNegation2.create(id, subFormula);
    }

    /**
     * Default negation follows the same pattern, through DefaultNegationFormula.create.
     */
    @Override
    public DefaultNegation defaultNegation(Formula negatedSubformula) {
        return DefaultNegationFormula.create(null, negatedSubformula);
    }

    @Override
    public DefaultNegation defaultNegation(Object id, Formula negatedSubformula) {
        return DefaultNegationFormula.create(id, negatedSubformula);
    }

    /**
     * The variable collection is declared as Collection<Variable>, not as a wildcard type, so a
     * List<Variable> fits but a collection typed with a subtype of Variable does not compile.
     */
    @Override
    public Exists exists(Collection<Variable> quantifiedVariables, Formula subFormula) {
        return ExistentialFormula.createWithVariables(null, quantifiedVariables, subFormula);
    }

    @Override
    public Exists exists(Object id, Collection<Variable> quantifiedVariables, Formula subFormula) {
        return ExistentialFormula.createWithVariables(id, quantifiedVariables, subFormula);
    }

    /**
     * Arrays of variables go to a separately named entry point, createWithVariableArray, rather
     * than to an overload of createWithVariables.
     */
    @Override
    public Exists exists(Variable[] quantifiedVariables, Formula subFormula) {
        return ExistentialFormula.createWithVariableArray(null, quantifiedVariables, subFormula);
    }

    @Override
    public Exists exists(Object id, Variable[] quantifiedVariables, Formula subFormula) {
        return ExistentialFormula.createWithVariableArray(id, quantifiedVariables, subFormula);
    }

    /**
     * Universal quantification uses overloads of ForallFormula.create for both the collection and
     * the array forms, unlike exists, which uses two differently named methods.
     */
    @Override
    public Forall forall(Collection<Variable> quantifiedVariables, Formula subFormula) {
        return ForallFormula.create(null, quantifiedVariables, subFormula);
    }

    @Override
    public Forall forall(Object id, Collection<Variable> quantifiedVariables, Formula subFormula) {
        return ForallFormula.create(id, quantifiedVariables, subFormula);
    }

    @Override
    public Forall forall(Variable[] quantifiedVariables, Formula subFormula) {
        return ForallFormula.create(null, quantifiedVariables, subFormula);
    }

    @Override
    public Forall forall(Object id, Variable[] quantifiedVariables, Formula subFormula) {
        return ForallFormula.create(id, quantifiedVariables, subFormula);
    }

    /**
     * The operands reach ImplicationFormula.create in the order given, left first and right
     * second.
     */
    @Override
    public Implication implication(Formula left, Formula right) {
        return ImplicationFormula.create(null, left, right);
    }

    @Override
    public Implication implication(Object id, Formula left, Formula right) {
        return ImplicationFormula.create(id, left, right);
    }

    /**
     * Same shape as implication, through EquivalenceImpl.create, with null or the caller's id.
     */
    @Override
    public Equivalence equivalence(Formula left, Formula right) {
        return EquivalenceImpl.create(null, left, right);
    }

    @Override
    public Equivalence equivalence(Object id, Formula left, Formula right) {
        return EquivalenceImpl.create(id, left, right);
    }

    /**
     * Method calls have five overloads: arguments as an array or a list, with either several
     * results (array or list) or one result object. The last overload has no argument list at all.
     * An array passed as the result binds to the Object[] overload, because that is more specific
     * than Object.
     */
    @Override
    public FMethodCall fmethodCall(Term applyArgument, Term[] arguments, FMethodCallType type, Object[] results) {
        return FMethodCallFactory.create(applyArgument, arguments, type, results);
    }

    @Override
    public FMethodCall fmethodCall(Term applyArgument, List<? extends Term> arguments, FMethodCallType type,
            List<? extends Object> results) {
        return FMethodCallFactory.create(applyArgument, arguments, type, results);
    }

    @Override
    public FMethodCall fmethodCall(Term applyArgument, Term[] arguments, FMethodCallType type, Object result) {
        return FMethodCallFactory.create(applyArgument, arguments, type, result);
    }

    @Override
    public FMethodCall fmethodCall(Term applyArgument, List<? extends Term> arguments, FMethodCallType type,
            Object result) {
        return FMethodCallFactory.create(applyArgument, arguments, type, result);
    }

    /**
     * No argument list is passed here, unlike the overloads that pass
     * FMethodCallFactory.NO_ARGUMENTS; a different FMethodCallFactory.create overload receives
     * only the apply argument, the type and the result.
     */
    @Override
    public FMethodCall fmethodCall(Term applyArgument, FMethodCallType type, Object result) {
        return FMethodCallFactory.create(applyArgument, type, result);
    }

    /**
     * FlogicMolecule.create takes five slots in a fixed order: id, object description, type
     * description, superclass description and method calls. The plain fmolecule forms set both
     * description slots to null, fmoleculeInstanceOf fills the third slot and fmoleculeSubClassOf
     * fills the fourth.
     */
    @Override
    public FMolecule fmolecule(Term objectDescription, FMethodCall... methodCalls) {
        return FlogicMolecule.create(null, objectDescription, null, null, methodCalls);
    }

    @Override
    public FMolecule fmolecule(Term id, Term objectDescription, FMethodCall... methodCalls) {
        return FlogicMolecule.create(id, objectDescription, null, null, methodCalls);
    }

    /**
     * Lists of method calls go to createFromList instead of create, with the same slot order.
     */
    @Override
    public FMolecule fmolecule(Term objectDescription, List<FMethodCall> methodCalls) {
        return FlogicMolecule.createFromList(null, objectDescription, null, null, methodCalls);
    }

    @Override
    public FMolecule fmolecule(Term id, Term objectDescription, List<FMethodCall> methodCalls) {
        return FlogicMolecule.createFromList(id, objectDescription, null, null, methodCalls);
    }

    /**
     * Builds one method call inline, with FMethodCallFactory.NO_ARGUMENTS and a one-element result
     * array holding result. That single call becomes the varargs array, so the molecule's
     * method-call array has exactly one element.
     */
    @Override
    public FMolecule fmolecule(Term objectDescription, Term applyArgument, FMethodCallType type, Term result) {
        return FlogicMolecule.create(null, objectDescription, null, null, FMethodCallFactory.create(applyArgument,
                FMethodCallFactory.NO_ARGUMENTS, type, new Term[] { result }));
    }

    @Override
    public FMolecule fmolecule(Term id, Term objectDescription, Term applyArgument, FMethodCallType type,
            Term result) {
        return FlogicMolecule.create(id, objectDescription, null, null, FMethodCallFactory.create(applyArgument,
                FMethodCallFactory.NO_ARGUMENTS, type, new Term[] { result }));
    }

    /**
     * When there are no method calls, the shared FlogicMolecule.NO_METHOD_CALLS is passed rather
     * than null or a new empty array.
     */
    @Override
    public FMolecule fmoleculeInstanceOf(Term objectDescription, Term typeDescription) {
        return FlogicMolecule.create(null, objectDescription, typeDescription, null, FlogicMolecule.NO_METHOD_CALLS);
    }

    @Override
    public FMolecule fmoleculeInstanceOf(Term id, Term objectDescription, Term typeDescription) {
        return FlogicMolecule.create(id, objectDescription, typeDescription, null, FlogicMolecule.NO_METHOD_CALLS);
    }

    /**
     * Type description in the third slot and superclass slot null; the caller's method calls are
     * passed through as they are.
     */
    @Override
    public FMolecule fmoleculeInstanceOf(Term objectDescription, Term typeDescription, FMethodCall... methodCalls) {
        return FlogicMolecule.create(null, objectDescription, typeDescription, null, methodCalls);
    }

    @Override
    public FMolecule fmoleculeInstanceOf(Term id, Term objectDescription, Term typeDescription, FMethodCall... methodCalls) {
        return FlogicMolecule.create(id, objectDescription, typeDescription, null, methodCalls);
    }

    @Override
    public FMolecule fmoleculeInstanceOf(Term objectDescription, Term typeDescription, List<FMethodCall> methodCalls) {
        return FlogicMolecule.createFromList(null, objectDescription, typeDescription, null, methodCalls);
    }

    @Override
    public FMolecule fmoleculeInstanceOf(Term id, Term objectDescription, Term typeDescription,
            List<FMethodCall> methodCalls) {
        return FlogicMolecule.createFromList(id, objectDescription, typeDescription, null, methodCalls);
    }

    /**
     * Same inline single-call construction as the plain fmolecule form, with typeDescription
     * placed in the third slot.
     */
    @Override
    public FMolecule fmoleculeInstanceOf(Term objectDescription, Term typeDescription, Term applyArgument,
            FMethodCallType type, Term result) {
        return FlogicMolecule.create(null, objectDescription, typeDescription, null, FMethodCallFactory.create(applyArgument,
                FMethodCallFactory.NO_ARGUMENTS, type, new Term[] { result }));
    }

    @Override
    public FMolecule fmoleculeInstanceOf(Term id, Term objectDescription, Term typeDescription, Term applyArgument,
            FMethodCallType type, Term result) {
        return FlogicMolecule.create(id, objectDescription, typeDescription, null, FMethodCallFactory.create(applyArgument,
                FMethodCallFactory.NO_ARGUMENTS, type, new Term[] { result }));
    }

    /**
     * The superclass goes in the fourth slot and the type slot stays null, the reverse of
     * fmoleculeInstanceOf; with no calls, NO_METHOD_CALLS is passed.
     */
    @Override
    public FMolecule fmoleculeSubClassOf(Term objectDescription, Term superClassDescription) {
        return FlogicMolecule.create(null, objectDescription, null, superClassDescription, FlogicMolecule.NO_METHOD_CALLS);
    }

    @Override
    public FMolecule fmoleculeSubClassOf(Term id, Term objectDescription, Term superClassDescription) {
        return FlogicMolecule.create(id, objectDescription, null, superClassDescription, FlogicMolecule.NO_METHOD_CALLS);
    }

    @Override
    public FMolecule fmoleculeSubClassOf(Term objectDescription, Term superClassDescription, FMethodCall... methodCalls) {
        return FlogicMolecule.create(null, objectDescription, null, superClassDescription, methodCalls);
    }

    @Override
    public FMolecule fmoleculeSubClassOf(Term id, Term objectDescription, Term superClassDescription,
            FMethodCall... methodCalls) {
        return FlogicMolecule.create(id, objectDescription, null, superClassDescription, methodCalls);
    }

    @Override
    public FMolecule fmoleculeSubClassOf(Term objectDescription, Term superClassDescription, List<FMethodCall> methodCalls) {
        return FlogicMolecule.createFromList(null, objectDescription, null, superClassDescription, methodCalls);
    }

    @Override
    public FMolecule fmoleculeSubClassOf(Term id, Term objectDescription, Term superClassDescription,
            List<FMethodCall> methodCalls) {
        return FlogicMolecule.createFromList(id, objectDescription, null, superClassDescription, methodCalls);
    }

    /**
     * Same inline single-call construction, with the superclass in the fourth slot and a null type
     * description.
     */
    @Override
    public FMolecule fmoleculeSubClassOf(Term objectDescription, Term superClassDescription, Term applyArgument,
            FMethodCallType type, Term result) {
        return FlogicMolecule.create(null, objectDescription, null, superClassDescription, FMethodCallFactory.create(applyArgument,
                FMethodCallFactory.NO_ARGUMENTS, type, new Term[] { result }));
    }

    @Override
    public FMolecule fmoleculeSubClassOf(Term id, Term objectDescription, Term superClassDescription,
            Term applyArgument, FMethodCallType type, Term result) {
        return FlogicMolecule.create(id, objectDescription, null, superClassDescription, FMethodCallFactory.create(applyArgument,
                FMethodCallFactory.NO_ARGUMENTS, type, new Term[] { result }));
    }

    /**
     * Obtains the property through AnnotationPropertyImpl.intern; deprecated() also goes through
     * this method, so its property is made the same way as one built from a caller's URI.
     */
    @Override
    public AnnotationProperty annotationProperty(String URI) {
        return AnnotationPropertyImpl.intern(URI);
    }

    @Override
    public OWLClass owlClass(String URI) {
        return NamedClass.getInstance(URI);
    }

    /**
     * thing and nothing return static fields of NamedClass, so repeated calls return the same
     * objects and nothing is built per call.
     */
    @Override
    public OWLClass thing() {
        return NamedClass.thing;
    }

    @Override
    public OWLClass nothing() {
        return NamedClass.nothing;
    }

    /**
     * Individuals are made by ElementParser.create from the URI string, with no processing of that
     * string here.
     */
    @Override
    public Individual individual(String URI) {
        return ElementParser.create(URI);
    }

    @Override
    public DataProperty dataProperty(String URI) {
        return DataPropertyFactory.create(URI);
    }

    @Override
    public ObjectProperty objectProperty(String URI) {
        return ObjectPropertyFactory.create(URI);
    }

    /**
     * Named datatypes and rdfsLiteral both go through DataRangeFactory.create, so they differ only
     * in where the URI comes from.
     */
    @Override
    public Datatype datatype(String URI) {
        return DataRangeFactory.create(URI);
    }

    /**
     * Uses the URI held in table slot 5, so this is the same call as datatype(strings[5]).
     */
    @Override
    public Datatype rdfsLiteral() {
        return DataRangeFactory.create(strings[5]);
    }

    @Override
    public InverseObjectProperty inverseObjectProperty(ObjectPropertyExpression property) {
        return InverseObjectPropertyFactory.create(property);
    }

    /**
     * equal, notEqual, hu and namedObjects return static fields of BuiltinPredicates, so each call
     * gives the same object. evaluate and ifTrue instead build a symbol by name with the caller's
     * arity.
     */
    @Override
    public PredicateSymbol equal() {
        return BuiltinPredicates.equality;
    }

    @Override
    public PredicateSymbol notEqual() {
        return BuiltinPredicates.inequality;
    }

    @Override
    public PredicateSymbol hu() {
        return BuiltinPredicates.auxiliaryPredicate;
    }

    @Override
    public PredicateSymbol namedObjects() {
        return BuiltinPredicates.NAMED_OBJECTS;
    }

    /**
     * The name comes from slot 1 and only the arity varies, so evaluate(2) makes the same call as
     * predicateSymbol(strings[1], 2).
     */
    @Override
    public PredicateSymbol evaluate(int arity) {
        return BuiltinPredicates.create(strings[1], arity);
    }

    /**
     * Same pattern as evaluate, with the name taken from slot 3.
     */
    @Override
    public PredicateSymbol ifTrue(int arity) {
        return BuiltinPredicates.create(strings[3], arity);
    }

    /**
     * Distinguished variables are accepted as varargs or as a List; overloads without an id pass
     * null to DistinguishedVariableQuery.create.
     */
    @Override
    public QueryDefinition queryDefinition(Formula queryPattern, Variable... distinguishedVariables) {
        return DistinguishedVariableQuery.create(null, queryPattern, distinguishedVariables);
    }

    @Override
    public QueryDefinition queryDefinition(Object id, Formula queryPattern, Variable... distinguishedVariables) {
        return DistinguishedVariableQuery.create(id, queryPattern, distinguishedVariables);
    }

    @Override
    public QueryDefinition queryDefinition(Formula queryPattern, List<Variable> distinguishedVariables) {
        return DistinguishedVariableQuery.create(null, queryPattern, distinguishedVariables);
    }

    @Override
    public QueryDefinition queryDefinition(Object id, Formula queryPattern, List<Variable> distinguishedVariables) {
        return DistinguishedVariableQuery.create(id, queryPattern, distinguishedVariables);
    }

    /**
     * Text entry point for data ranges. String and Reader input go to overloads of
     * DataRangeParser.parse, and the declared KAON2Exception is how a parse failure reaches the
     * caller.
     */
    @Override
    public DataRange dataRange(String dataRange, Namespaces namespaces) throws KAON2Exception {
        return DataRangeParser.parse(dataRange, namespaces);
    }

    @Override
    public DataRange dataRange(Reader dataRange, Namespaces namespaces) throws KAON2Exception {
        return DataRangeParser.parse(dataRange, namespaces);
    }

    @Override
    public DataNot dataNot(DataRange dataRange) {
        return DataNotImpl.create(dataRange);
    }

    /**
     * The facet value is typed Object, and this method does no check of it against the facet or
     * the data range.
     */
    @Override
    public DatatypeRestriction datatypeRestriction(DataRange dataRange, DatatypeRestriction.Facet facet, Object value) {
        return DatatypeRestrictionImpl.create(dataRange, facet, value);
    }

    /**
     * Constants arrive as a Collection or an array, and both go to overloads of
     * DataOneOfFactory.create.
     */
    @Override
    public DataOneOf dataOneOf(Collection<Constant> constants) {
        return DataOneOfFactory.create(constants);
    }

    @Override
    public DataOneOf dataOneOf(Constant[] constants) {
        return DataOneOfFactory.create(constants);
    }

    /**
     * The result comes from ConstantParser.create, called with the property and the already built
     * constant; no text is parsed at this point.
     */
    @Override
    public DataHasValue dataHasValue(DataPropertyExpression property, Constant constant) {
        return ConstantParser.create(property, constant);
    }

    /**
     * Note the parameter order: the data range comes first and the properties last, so the varargs
     * overload can take any number of properties.
     */
    @Override
    public DataAll dataAll(DataRange dataRange, List<DataPropertyExpression> properties) {
        return DataAllValuesFrom.create(dataRange, properties);
    }

    @Override
    public DataAll dataAll(DataRange dataRange, DataPropertyExpression... properties) {
        return DataAllValuesFrom.create(dataRange, properties);
    }

    @Override
    public DataSome dataSome(DataRange dataRange, List<DataPropertyExpression> properties) {
        return DataSomeValuesFrom.create(dataRange, properties);
    }

    @Override
    public DataSome dataSome(DataRange dataRange, DataPropertyExpression... properties) {
        return DataSomeValuesFrom.create(dataRange, properties);
    }

    /**
     * cardinalityType and cardinality are passed as plain ints with no range check in this method.
     */
    @Override
    public DataCardinality dataCardinality(int cardinalityType, int cardinality, DataPropertyExpression property,
            DataRange dataRange) {
        return DataCardinalityFactory.create(cardinalityType, cardinality, property, dataRange);
    }

    @Override
    public ObjectNot objectNot(Description description) {
        return ObjectNegation.create(description);
    }

    /**
     * Object conjunctions use three differently named DescriptionConjunction methods,
     * ofCollection, ofArray and ofPair, unlike objectOr, which uses overloads of OrDescription.of.
     */
    @Override
    public ObjectAnd objectAnd(Collection<Description> conjuncts) {
        return DescriptionConjunction.ofCollection(conjuncts);
    }

    @Override
    public ObjectAnd objectAnd(Description... conjuncts) {
        return DescriptionConjunction.ofArray(conjuncts);
    }

    @Override
    public ObjectAnd objectAnd(Description left, Description right) {
        return DescriptionConjunction.ofPair(left, right);
    }

    @Override
    public ObjectOr objectOr(Collection<Description> disjuncts) {
        return OrDescription.of(disjuncts);
    }

    @Override
    public ObjectOr objectOr(Description... disjuncts) {
        return OrDescription.of(disjuncts);
    }

    @Override
    public ObjectOr objectOr(Description left, Description right) {
        return OrDescription.of(left, right);
    }

    /**
     * Individuals arrive as a Collection or as varargs; both go to overloads of
     * ObjectOneOfFactory.create.
     */
    @Override
    public ObjectOneOf objectOneOf(Collection<Individual> individuals) {
        return ObjectOneOfFactory.create(individuals);
    }

    @Override
    public ObjectOneOf objectOneOf(Individual... individuals) {
        return ObjectOneOfFactory.create(individuals);
    }

    @Override
    public ObjectHasValue objectHasValue(ObjectPropertyExpression property, Individual individual) {
        return ObjectHasValueImpl.of(property, individual);
    }

    /**
     * The ObjectAll returned here comes from NegationFactory.create, called with the property and
     * description in the order given.
     */
    @Override
    public ObjectAll objectAll(ObjectPropertyExpression property, Description description) {
        return NegationFactory.create(property, description);
    }

    @Override
    public ObjectSome objectSome(ObjectPropertyExpression property, Description description) {
        return ObjectSomeDescription.create(property, description);
    }

    @Override
    public ObjectExistsSelf objectSelf(ObjectPropertyExpression property) {
        return ObjectExistsSelfImpl.create(property);
    }

    /**
     * As with dataCardinality, the type code and the count are passed through unchecked.
     */
    @Override
    public ObjectCardinality objectCardinality(int cardinalityType, int cardinality,
            ObjectPropertyExpression property, Description description) {
        return ObjectCardinalityFactory.create(cardinalityType, cardinality, property, description);
    }

    /**
     * Most axiom builders come in three forms: no annotations, a Collection of annotations, or an
     * Annotation array. Each form calls the matching overload of the same creation class.
     */
    @Override
    public SubClassOf subClassOf(Description subDescription, Description superDescription) {
        return SubClassOfFactory.create(subDescription, superDescription);
    }

    @Override
    public SubClassOf subClassOf(Collection<Annotation> annotations, Description subDescription,
            Description superDescription) {
        return SubClassOfFactory.create(annotations, subDescription, superDescription);
    }

    @Override
    public SubClassOf subClassOf(Annotation[] annotations, Description subDescription, Description superDescription) {
        return SubClassOfFactory.create(annotations, subDescription, superDescription);
    }

    /**
     * Equivalent classes use four separately named methods, create, createFromArray,
     * createAnnotated and createAnnotatedFromArrays, rather than overloads.
     */
    @Override
    public EquivalentClasses equivalentClasses(Collection<Description> descriptions) {
        return EquivalentClassesAxiom.create(descriptions);
    }

    @Override
    public EquivalentClasses equivalentClasses(Description... descriptions) {
        return EquivalentClassesAxiom.createFromArray(descriptions);
    }

    @Override
    public EquivalentClasses equivalentClasses(Collection<Annotation> annotations, Collection<Description> descriptions) {
        return EquivalentClassesAxiom.createAnnotated(annotations, descriptions);
    }

    /**
     * The annotation array comes first as a plain array, because only the last parameter can be
     * varargs, and here the descriptions take that place.
     */
    @Override
    public EquivalentClasses equivalentClasses(Annotation[] annotations, Description... descriptions) {
        return EquivalentClassesAxiom.createAnnotatedFromArrays(annotations, descriptions);
    }

    /**
     * Disjoint classes follow the same four input shapes, all through overloads of
     * DisjointClassesImpl.of.
     */
    @Override
    public DisjointClasses disjointClasses(Collection<Description> descriptions) {
        return DisjointClassesImpl.of(descriptions);
    }

    @Override
    public DisjointClasses disjointClasses(Description... descriptions) {
        return DisjointClassesImpl.of(descriptions);
    }

    @Override
    public DisjointClasses disjointClasses(Collection<Annotation> annotations, Collection<Description> descriptions) {
        return DisjointClassesImpl.of(annotations, descriptions);
    }

    @Override
    public DisjointClasses disjointClasses(Annotation[] annotations, Description... descriptions) {
        return DisjointClassesImpl.of(annotations, descriptions);
    }

    /**
     * One named class is paired with the descriptions whose disjoint union it is stated to be;
     * collection and varargs forms share overloads of DisjointUnionFactory.create.
     */
    @Override
    public DisjointUnion disjointUnion(OWLClass owlClass, Collection<Description> disjointClasses) {
        return DisjointUnionFactory.create(owlClass, disjointClasses);
    }

    @Override
    public DisjointUnion disjointUnion(OWLClass owlClass, Description... disjointClasses) {
        return DisjointUnionFactory.create(owlClass, disjointClasses);
    }

    @Override
    public DisjointUnion disjointUnion(Collection<Annotation> annotations, OWLClass owlClass,
            Collection<Description> disjointClasses) {
        return DisjointUnionFactory.create(annotations, owlClass, disjointClasses);
    }

    @Override
    public DisjointUnion disjointUnion(Annotation[] annotations, OWLClass owlClass, Description... disjointClasses) {
        return DisjointUnionFactory.create(annotations, owlClass, disjointClasses);
    }

    /**
     * type is an int code passed through unchecked; the same holds for objectPropertyAttribute.
     */
    @Override
    public DataPropertyAttribute dataPropertyAttribute(DataPropertyExpression property, int type) {
        return DataPropertyAttributeFactory.create(property, type);
    }

    @Override
    public DataPropertyAttribute dataPropertyAttribute(Collection<Annotation> annotations,
            DataPropertyExpression property, int type) {
        return DataPropertyAttributeFactory.create(annotations, property, type);
    }

    @Override
    public DataPropertyAttribute dataPropertyAttribute(Annotation[] annotations, DataPropertyExpression property,
            int type) {
        return DataPropertyAttributeFactory.create(annotations, property, type);
    }

    /**
     * Domains use overloads of DataPropertyDomainImpl.of for all three annotation forms.
     */
    @Override
    public DataPropertyDomain dataPropertyDomain(DataPropertyExpression property, Description description) {
        return DataPropertyDomainImpl.of(property, description);
    }

    @Override
    public DataPropertyDomain dataPropertyDomain(Collection<Annotation> annotations, DataPropertyExpression property,
            Description description) {
        return DataPropertyDomainImpl.of(annotations, property, description);
    }

    @Override
    public DataPropertyDomain dataPropertyDomain(Annotation[] annotations, DataPropertyExpression property,
            Description description) {
        return DataPropertyDomainImpl.of(annotations, property, description);
    }

    /**
     * Ranges use three separately named methods, create, createWithAnnotations and
     * createWithAnnotationArray, one per annotation form.
     */
    @Override
    public DataPropertyRange dataPropertyRange(DataPropertyExpression property, DataRange dataRange) {
        return DataPropertyRangeImpl.create(property, dataRange);
    }

    @Override
    public DataPropertyRange dataPropertyRange(Collection<Annotation> annotations, DataPropertyExpression property,
            DataRange dataRange) {
        return DataPropertyRangeImpl.createWithAnnotations(annotations, property, dataRange);
    }

    @Override
    public DataPropertyRange dataPropertyRange(Annotation[] annotations, DataPropertyExpression property,
            DataRange dataRange) {
        return DataPropertyRangeImpl.createWithAnnotationArray(annotations, property, dataRange);
    }

    /**
     * Sub-property axioms for data properties also use separately named methods for each
     * annotation form.
     */
    @Override
    public SubDataPropertyOf subDataPropertyOf(DataPropertyExpression subProperty,
            DataPropertyExpression superProperty) {
        return DataSubPropertyAxiom.create(subProperty, superProperty);
    }

    @Override
    public SubDataPropertyOf subDataPropertyOf(Collection<Annotation> annotations, DataPropertyExpression subProperty,
            DataPropertyExpression superProperty) {
        return DataSubPropertyAxiom.createAnnotated(annotations, subProperty, superProperty);
    }

    @Override
    public SubDataPropertyOf subDataPropertyOf(Annotation[] annotations, DataPropertyExpression subProperty,
            DataPropertyExpression superProperty) {
        return DataSubPropertyAxiom.createWithAnnotationArray(annotations, subProperty, superProperty);
    }

    /**
     * Equivalent and disjoint data properties each offer four shapes: Collection or varargs
     * properties, with or without annotations.
     */
    @Override
    public EquivalentDataProperties equivalentDataProperties(Collection<DataPropertyExpression> properties) {
        return EquivalentDataPropertiesAxiom.of(properties);
    }

    @Override
    public EquivalentDataProperties equivalentDataProperties(DataPropertyExpression... properties) {
        return EquivalentDataPropertiesAxiom.of(properties);
    }

    @Override
    public EquivalentDataProperties equivalentDataProperties(Collection<Annotation> annotations,
            Collection<DataPropertyExpression> properties) {
        return EquivalentDataPropertiesAxiom.of(annotations, properties);
    }

    @Override
    public EquivalentDataProperties equivalentDataProperties(Annotation[] annotations,
            DataPropertyExpression... properties) {
        return EquivalentDataPropertiesAxiom.of(annotations, properties);
    }

    @Override
    public DisjointDataProperties disjointDataProperties(Collection<DataPropertyExpression> properties) {
        return DisjointDataPropertiesFactory.create(properties);
    }

    @Override
    public DisjointDataProperties disjointDataProperties(DataPropertyExpression... properties) {
        return DisjointDataPropertiesFactory.create(properties);
    }

    @Override
    public DisjointDataProperties disjointDataProperties(Collection<Annotation> annotations,
            Collection<DataPropertyExpression> properties) {
        return DisjointDataPropertiesFactory.create(annotations, properties);
    }

    @Override
    public DisjointDataProperties disjointDataProperties(Annotation[] annotations, DataPropertyExpression... properties) {
        return DisjointDataPropertiesFactory.create(annotations, properties);
    }

    @Override
    public ObjectPropertyAttribute objectPropertyAttribute(ObjectPropertyExpression property, int type) {
        return ObjectPropertyAttributeFactory.create(property, type);
    }

    @Override
    public ObjectPropertyAttribute objectPropertyAttribute(Collection<Annotation> annotations,
            ObjectPropertyExpression property, int type) {
        return ObjectPropertyAttributeFactory.create(annotations, property, type);
    }

    @Override
    public ObjectPropertyAttribute objectPropertyAttribute(Annotation[] annotations,
            ObjectPropertyExpression property, int type) {
        return ObjectPropertyAttributeFactory.create(annotations, property, type);
    }

    /**
     * Object-property domains use overloads of one create method, while ranges below use separate
     * names for the collection and array annotation forms.
     */
    @Override
    public ObjectPropertyDomain objectPropertyDomain(ObjectPropertyExpression property, Description description) {
        return ObjectPropertyDomainAxiom.create(property, description);
    }

    @Override
    public ObjectPropertyDomain objectPropertyDomain(Collection<Annotation> annotations,
            ObjectPropertyExpression property, Description description) {
        return ObjectPropertyDomainAxiom.create(annotations, property, description);
    }

    @Override
    public ObjectPropertyDomain objectPropertyDomain(Annotation[] annotations, ObjectPropertyExpression property,
            Description description) {
        return ObjectPropertyDomainAxiom.create(annotations, property, description);
    }

    @Override
    public ObjectPropertyRange objectPropertyRange(ObjectPropertyExpression property, Description description) {
        return ObjectPropertyRangeImpl.create(property, description);
    }

    @Override
    public ObjectPropertyRange objectPropertyRange(Collection<Annotation> annotations, ObjectPropertyExpression property,
            Description description) {
        return ObjectPropertyRangeImpl.createFromCollection(annotations, property, description);
    }

    @Override
    public ObjectPropertyRange objectPropertyRange(Annotation[] annotations, ObjectPropertyExpression property,
            Description description) {
        return ObjectPropertyRangeImpl.createFromArray(annotations, property, description);
    }

    /**
     * The sub-properties are an ordered List rather than a Collection, so the order the caller
     * gives is the order passed to SubObjectPropertyOfAxiom.create.
     */
    @Override
    public SubObjectPropertyOf subObjectPropertyOf(List<ObjectPropertyExpression> subProperties,
            ObjectPropertyExpression superProperty) {
        return SubObjectPropertyOfAxiom.create(subProperties, superProperty);
    }

    @Override
    public SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations,
            List<ObjectPropertyExpression> subProperties, ObjectPropertyExpression superProperty) {
        return SubObjectPropertyOfAxiom.create(annotations, subProperties, superProperty);
    }

    @Override
    public SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations,
            List<ObjectPropertyExpression> subProperties, ObjectPropertyExpression superProperty) {
        return SubObjectPropertyOfAxiom.create(annotations, subProperties, superProperty);
    }

    /**
     * Single-property forms wrap the sub-property in Collections.singletonList, an immutable
     * one-element list, and reuse the list-taking create, so one sub-property or many take the
     * same construction path.
     */
    @Override
    public SubObjectPropertyOf subObjectPropertyOf(ObjectPropertyExpression subProperty,
            ObjectPropertyExpression superProperty) {
        return SubObjectPropertyOfAxiom.create(Collections.singletonList(subProperty), superProperty);
    }

    @Override
    public SubObjectPropertyOf subObjectPropertyOf(Collection<Annotation> annotations,
            ObjectPropertyExpression subProperty, ObjectPropertyExpression superProperty) {
        return SubObjectPropertyOfAxiom.create(annotations, Collections.singletonList(subProperty), superProperty);
    }

    @Override
    public SubObjectPropertyOf subObjectPropertyOf(Annotation[] annotations, ObjectPropertyExpression subProperty,
            ObjectPropertyExpression superProperty) {
        return SubObjectPropertyOfAxiom.create(annotations, Collections.singletonList(subProperty), superProperty);
    }

    /**
     * Equivalent and disjoint object properties mirror the data-property versions, with four input
     * shapes each.
     */
    @Override
    public EquivalentObjectProperties equivalentObjectProperties(Collection<ObjectPropertyExpression> properties) {
        return EquivalentObjectPropertiesImpl.create(properties);
    }

    @Override
    public EquivalentObjectProperties equivalentObjectProperties(ObjectPropertyExpression... properties) {
        return EquivalentObjectPropertiesImpl.create(properties);
    }

    @Override
    public EquivalentObjectProperties equivalentObjectProperties(Collection<Annotation> annotations,
            Collection<ObjectPropertyExpression> properties) {
        return EquivalentObjectPropertiesImpl.create(annotations, properties);
    }

    @Override
    public EquivalentObjectProperties equivalentObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression... properties) {
        return EquivalentObjectPropertiesImpl.create(annotations, properties);
    }

    @Override
    public DisjointObjectProperties disjointObjectProperties(Collection<ObjectPropertyExpression> properties) {
        return DisjointObjectPropertiesFactory.create(properties);
    }

    @Override
    public DisjointObjectProperties disjointObjectProperties(ObjectPropertyExpression... properties) {
        return DisjointObjectPropertiesFactory.create(properties);
    }

    @Override
    public DisjointObjectProperties disjointObjectProperties(Collection<Annotation> annotations,
            Collection<ObjectPropertyExpression> properties) {
        return DisjointObjectPropertiesFactory.create(annotations, properties);
    }

    @Override
    public DisjointObjectProperties disjointObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression... properties) {
        return DisjointObjectPropertiesFactory.create(annotations, properties);
    }

    /**
     * The two properties are passed in the order given, with no normalization of which comes
     * first.
     */
    @Override
    public InverseObjectProperties inverseObjectProperties(ObjectPropertyExpression firstProperty,
            ObjectPropertyExpression secondProperty) {
        return InverseObjectPropertiesImpl.create(firstProperty, secondProperty);
    }

    @Override
    public InverseObjectProperties inverseObjectProperties(Collection<Annotation> annotations,
            ObjectPropertyExpression firstProperty, ObjectPropertyExpression secondProperty) {
        return InverseObjectPropertiesImpl.create(annotations, firstProperty, secondProperty);
    }

    @Override
    public InverseObjectProperties inverseObjectProperties(Annotation[] annotations,
            ObjectPropertyExpression firstProperty, ObjectPropertyExpression secondProperty) {
        return InverseObjectPropertiesImpl.create(annotations, firstProperty, secondProperty);
    }

    /**
     * Same-individual axioms use four separately named methods, one per combination of collection
     * or array input with or without annotations.
     */
    @Override
    public SameIndividual sameIndividual(Collection<Individual> individuals) {
        return SameIndividualsAxiom.createFromIndividuals(individuals);
    }

    @Override
    public SameIndividual sameIndividual(Individual... individuals) {
        return SameIndividualsAxiom.createFromIndividualArray(individuals);
    }

    @Override
    public SameIndividual sameIndividual(Collection<Annotation> annotations, Collection<Individual> individuals) {
        return SameIndividualsAxiom.createWithAnnotations(annotations, individuals);
    }

    @Override
    public SameIndividual sameIndividual(Annotation[] annotations, Individual... individuals) {
        return SameIndividualsAxiom.createWithAnnotationArray(annotations, individuals);
    }

    /**
     * Different-individual axioms take the same four shapes, but through overloads of a single
     * create method.
     */
    @Override
    public DifferentIndividuals differentIndividuals(Collection<Individual> individuals) {
        return DifferentIndividualsAxiom.create(individuals);
    }

    @Override
    public DifferentIndividuals differentIndividuals(Individual... individuals) {
        return DifferentIndividualsAxiom.create(individuals);
    }

    @Override
    public DifferentIndividuals differentIndividuals(Collection<Annotation> annotations, Collection<Individual> individuals) {
        return DifferentIndividualsAxiom.create(annotations, individuals);
    }

    @Override
    public DifferentIndividuals differentIndividuals(Annotation[] annotations, Individual... individuals) {
        return DifferentIndividualsAxiom.create(annotations, individuals);
    }

    /**
     * Class assertions pair a description with one individual, and the three annotation forms go
     * to overloads of ClassAssertion.create.
     */
    @Override
    public ClassMember classMember(Description description, Individual individual) {
        return ClassAssertion.create(description, individual);
    }

    @Override
    public ClassMember classMember(Collection<Annotation> annotations, Description description, Individual individual) {
        return ClassAssertion.create(annotations, description, individual);
    }

    @Override
    public ClassMember classMember(Annotation[] annotations, Description description, Individual individual) {
        return ClassAssertion.create(annotations, description, individual);
    }

    /**
     * Data property assertions take the property, the subject individual and a constant value, in
     * that order, for all three annotation forms.
     */
    @Override
    public DataPropertyMember dataPropertyMember(DataPropertyExpression property, Individual subject, Constant value) {
        return DataPropertyMemberFactory.create(property, subject, value);
    }

    @Override
    public DataPropertyMember dataPropertyMember(Collection<Annotation> annotations, DataPropertyExpression property,
            Individual subject, Constant value) {
        return DataPropertyMemberFactory.create(annotations, property, subject, value);
    }

    @Override
    public DataPropertyMember dataPropertyMember(Annotation[] annotations, DataPropertyExpression property,
            Individual subject, Constant value) {
        return DataPropertyMemberFactory.create(annotations, property, subject, value);
    }

    @Override
    public NegativeDataPropertyMember negativeDataPropertyMember(DataPropertyExpression property, Individual subject,
            Constant value) {
        return NegativeDataPropertyMemberImpl.create(property, subject, value);
    }

    @Override
    public NegativeDataPropertyMember negativeDataPropertyMember(Collection<Annotation> annotations,
            DataPropertyExpression property, Individual subject, Constant value) {
        return NegativeDataPropertyMemberImpl.create(annotations, property, subject, value);
    }

    @Override
    public NegativeDataPropertyMember negativeDataPropertyMember(Annotation[] annotations,
            DataPropertyExpression property, Individual subject, Constant value) {
        return NegativeDataPropertyMemberImpl.create(annotations, property, subject, value);
    }

    /**
     * Object property assertions use create without annotations, createAnnotated for a Collection
     * and createWithAnnotations for an array, so the method name alone does not tell the two
     * annotated forms apart.
     */
    @Override
    public ObjectPropertyMember objectPropertyMember(ObjectPropertyExpression property, Individual subject,
            Individual object) {
        return ObjectPropertyAssertion.create(property, subject, object);
    }

    @Override
    public ObjectPropertyMember objectPropertyMember(Collection<Annotation> annotations,
            ObjectPropertyExpression property, Individual subject, Individual object) {
        return ObjectPropertyAssertion.createAnnotated(annotations, property, subject, object);
    }

    @Override
    public ObjectPropertyMember objectPropertyMember(Annotation[] annotations, ObjectPropertyExpression property,
            Individual subject, Individual object) {
        return ObjectPropertyAssertion.createWithAnnotations(annotations, property, subject, object);
    }

    /**
     * The negative object assertion uses overloads of one create method for all three forms.
     */
    @Override
    public NegativeObjectPropertyMember negativeObjectPropertyMember(ObjectPropertyExpression property,
            Individual subject, Individual object) {
        return NegativeObjectPropertyMemberFactory.create(property, subject, object);
    }

    @Override
    public NegativeObjectPropertyMember negativeObjectPropertyMember(Collection<Annotation> annotations,
            ObjectPropertyExpression property, Individual subject, Individual object) {
        return NegativeObjectPropertyMemberFactory.create(annotations, property, subject, object);
    }

    @Override
    public NegativeObjectPropertyMember negativeObjectPropertyMember(Annotation[] annotations,
            ObjectPropertyExpression property, Individual subject, Individual object) {
        return NegativeObjectPropertyMemberFactory.create(annotations, property, subject, object);
    }

    /**
     * Annotations themselves carry no further annotations here; each is built from a property and
     * either a constant or an individual.
     */
    @Override
    public AnnotationByConstant annotationByConstant(AnnotationProperty annotationProperty, Constant constant) {
        return ConstantAnnotation.create(annotationProperty, constant);
    }

    @Override
    public AnnotationByIndividual annotationByIndividual(AnnotationProperty annotationProperty, Individual annotation) {
        return IndividualAnnotation.create(annotationProperty, annotation);
    }

    /**
     * Entity annotations attach a constant value to an entity through the given property, with the
     * usual three annotation forms.
     */
    @Override
    public EntityAnnotation entityAnnotation(AnnotationProperty annotationProperty, OWLEntity entity, Constant value) {
        return EntityAnnotationFactory.create(annotationProperty, entity, value);
    }

    @Override
    public EntityAnnotation entityAnnotation(Collection<Annotation> annotations, AnnotationProperty annotationProperty,
            OWLEntity entity, Constant value) {
        return EntityAnnotationFactory.create(annotations, annotationProperty, entity, value);
    }

    @Override
    public EntityAnnotation entityAnnotation(Annotation[] annotations, AnnotationProperty annotationProperty,
            OWLEntity entity, Constant value) {
        return EntityAnnotationFactory.create(annotations, annotationProperty, entity, value);
    }

    /**
     * The URI comes from slot 4 and goes through annotationProperty, so the result matches what
     * annotationProperty returns for that same URI.
     */
    @Override
    public AnnotationProperty deprecated() {
        return annotationProperty(strings[4]);
    }

    /**
     * Declarations wrap a single entity, with or without annotations.
     */
    @Override
    public Declaration declaration(OWLEntity entity) {
        return DeclarationFactory.create(entity);
    }

    @Override
    public Declaration declaration(Collection<Annotation> annotations, OWLEntity entity) {
        return DeclarationFactory.create(annotations, entity);
    }

    @Override
    public Declaration declaration(Annotation[] annotations, OWLEntity entity) {
        return DeclarationFactory.create(annotations, entity);
    }

    /**
     * Wraps the text in a StringReader so that the Reader overload is the only place where parsing
     * happens.
     */
    @Override
    public Term groundTerm(String ruleBody, Namespaces namespaces) throws KAON2Exception {
        return groundTerm(new StringReader(ruleBody), namespaces);
    }

    @Override
    public Term groundTerm(Reader ruleBody, Namespaces namespaces) throws KAON2Exception {
        // A new parser is created on each call, so no parser state carries over from one call to
        // the next.
        GroundTermParser parser = new GroundTermParser(ruleBody);
        // Passes the caller's namespaces to the parser before any parsing happens; the first and
        // third arguments are left null.
        parser.initialize(null, namespaces, null);
        try {
            // Only exceptions of type Base thrown while parsing are translated. Anything else,
            // including errors from initialize, which sits outside the try, passes through
            // unchanged.
            return parser.parseGroundTerm();
        } catch (Base e) {
            // The message comes from slot 0, and the parser's exception is kept as the cause so
            // the original detail is not lost.
            throw new KAON2Exception(strings[0], e);
        }
    }

    @Override
    public Description description(String description, Namespaces namespaces) throws KAON2Exception {
        // Description, formula and axiom parsing each send their String and Reader forms to
        // overloads of one parser class, and errors surface as the declared KAON2Exception.
        return DescriptionBase.parse(description, namespaces);
    }

    @Override
    public Description description(Reader description, Namespaces namespaces) throws KAON2Exception {
        return DescriptionBase.parse(description, namespaces);
    }

    @Override
    public Formula formula(String body, Namespaces namespaces) throws KAON2Exception {
        return AbstractFormula.parse(body, namespaces);
    }

    @Override
    public Formula formula(Reader body, Namespaces namespaces) throws KAON2Exception {
        return AbstractFormula.parse(body, namespaces);
    }

    @Override
    public Axiom axiom(String axiom, Namespaces namespaces) throws KAON2Exception {
        return AxiomParser.parse(axiom, namespaces);
    }

    @Override
    public Axiom axiom(Reader axiom, Namespaces namespaces) throws KAON2Exception {
        return AxiomParser.parse(axiom, namespaces);
    }

    /**
     * This is the iterator that axioms(Reader) drains; callers who want to process axioms one at a
     * time can use it directly.
     */
    @Override
    public KAON2Factory.AxiomIterator axiomsIterator(Reader axiomsIteratorBase, Namespaces namespaces)
            throws KAON2Exception {
        return AxiomParser.parseIterator(axiomsIteratorBase, namespaces);
    }

    @Override
    public List<Axiom> axioms(String base, Namespaces namespaces) throws KAON2Exception {
        // Wraps the text in a StringReader and reuses the Reader overload.
        return axioms(new StringReader(base), namespaces);
    }

    @Override
    public List<Axiom> axioms(Reader base, Namespaces namespaces) throws KAON2Exception {
        // An ArrayList keeps the axioms in the order the iterator yields them.
        List<Axiom> result = new ArrayList<Axiom>();
        KAON2Factory.AxiomIterator axIt = axiomsIterator(base, namespaces);
        // If the iterator has nothing at the start, the loop never runs and an empty list is
        // returned, not null.
        while (axIt.hasNext()) {
            result.add(axIt.next());
            // firstAxiomOnly is a static flag on AxiomParser, checked after each axiom is added.
            // When it is set, the loop stops after the first axiom, so the list holds at most one
            // element and the rest of the input is not read by this method.
            if (AxiomParser.firstAxiomOnly)
                break;
        }
        return result;
    }

    /**
     * Renders the axiom as text and appends it, percent-encoded, as the query of base. For an
     * axiom whose text is "A B" and a base of "X", the result is "X?A%20B".
     */
    @Override
    public String getURIForAxiom(String base, Axiom axiom) {
        // A StringBuffer is used because that is the type Axiom.toString takes for its output.
        StringBuffer buffer = new StringBuffer();
        // Uses Namespaces.EMPTY_INSTANCE, the same instance getAxiomFromURI passes when it parses
        // the query back.
        axiom.toString(buffer, Namespaces.EMPTY_INSTANCE);
        try {
            // The charset name comes from slot 2. URLEncoder writes a space as '+', which
            // URI.getQuery would not turn back into a space, so each '+' is replaced with %20: "A
            // B" becomes "A+B" and then "A%20B". A literal '+' in the text is already encoded as
            // %2B, so the replacement affects only spaces.
            return base + '?' + URLEncoder.encode(buffer.toString(), strings[2]).replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
        }
        // Reached only when URLEncoder throws UnsupportedEncodingException for the charset in slot
        // 2; the caller then receives null instead of a URI.
        return null;
    }

    @Override
    public Axiom getAxiomFromURI(String uri) throws KAON2Exception {
        try {
            // The URI constructor throws URISyntaxException for malformed input, and that is
            // turned into a KAON2Exception with the slot 7 message.
            URI uriObj = new URI(uri);
            // getQuery returns the decoded query component, so "X?A%20B" yields "A B", which
            // reverses the encoding done in getURIForAxiom.
            String query = uriObj.getQuery();
            // getQuery returns null when the URI has no query part. The exception raised here is
            // inside the try but is not caught, because the catch handles only URISyntaxException.
            if (query == null)
                throw new KAON2Exception(strings[6]);
            // Parses the query text with the same empty namespaces used when the URI was built;
            // any KAON2Exception from axiom propagates unchanged.
            return axiom(query, Namespaces.EMPTY_INSTANCE);
        } catch (URISyntaxException e) {
            throw new KAON2Exception(strings[7], e);
        }
    }
}
