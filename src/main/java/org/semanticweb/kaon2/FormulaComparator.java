/*
 * Defines a structural ordering on logical formulae. compare ranks two formulae first by a numeric
 * kind obtained from FormulaTypeVisitor, then descends into the structure matching that kind.
 * Subformulae go back through compare, terms through compareTermStructure, predicates through
 * comparePredicates and F-logic method calls through compareMethodCalls. Conjunct and disjunct
 * lists go through Comparisons.compareSequences, with DEFAULT as the element comparator. The axiom
 * ID is consulted only when the structure ties, so formulae that differ only in axiom ID are still
 * ordered.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Constant;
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
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Orders formulae structurally.
 */
public class FormulaComparator implements Comparator<Formula> {

	/**
	 * Shared instance; orders formulae first by their kind, then by their structure.
	 */
	public static final Comparator<Formula> DEFAULT=new FormulaComparator();
	
	/**
	 * Compares formulae by kind, then by structure, and finally by axiom ID.
	 */
	public int compare(Formula formula1, Formula formula2) {
		
		// Equal formulae return 0 at once, before any casting or traversal.
		if (formula1.equals(formula2)) return 0;
		
		int uKind=kindOf(formula1);
		
		int vKind=kindOf(formula2);
		// Formulae of different kinds are ordered by kind number alone; a literal (kind 0) against
		// a rule (kind 1) gives 0-1 = -1, so every literal precedes every rule.
		if (uKind!=vKind) return uKind-vKind;
		
		int compare;
		switch (uKind) {
			case 0: compare=compareLiterals((Literal)formula1,(Literal)formula2); break;
			case 1: { Rule u=(Rule)formula1; Rule v=(Rule)formula2;
					// Head length decides first; with equal lengths the head formulae are compared
					// pairwise in order, and the first difference wins.
					compare=u.getHeadLength()-v.getHeadLength(); if (compare!=0) return compare; for (int i=0;i<u.getHeadLength();i++) {
						compare=compare(u.getHeadFormula(i),v.getHeadFormula(i)); if (compare!=0) return compare;}
					// When heads otherwise tie, a conjunctive head sorts after a non-conjunctive
					// one (0-1 = -1 for the non-conjunctive side).
					compare=((u.isHeadConjunctive()?1:0)-(v.isHeadConjunctive()?1:0)); if (compare!=0) return compare;
					compare=u.getBodyLength()-v.getBodyLength(); if (compare!=0) return compare; for (int i=0;i<u.getBodyLength();i++) {
						compare=compare(u.getBodyFormula(i),v.getBodyFormula(i)); if (compare!=0) return compare;}
					compare=u.getBodyLength()-v.getBodyLength(); break;}
			case 2: compare=Comparisons.compareSequences(
						((Conjunction)formula1).getConjuncts(),
						((Conjunction)formula2).getConjuncts(),
						DEFAULT); break;
			case 3: compare=Comparisons.compareSequences(
						((Disjunction)formula1).getDisjuncts(),
						((Disjunction)formula2).getDisjuncts(),
						DEFAULT); break;
			case 4: compare=compare(
                        ((ClassicalNegation)formula1).getFormula(),
                        ((ClassicalNegation)formula2).getFormula()); break;
			// Bound-variable lists are compared by name through VariableNameComparator before the
			// quantified body is compared.
			case 5: { Forall a=(Forall)formula1; Forall b=(Forall)formula2;
					compare=Comparisons.compareSequences(
										a.getBoundVariables(),
										b.getBoundVariables(),
										VariableNameComparator.INSTANCE); if (compare!=0) return compare;
					compare=compare(a.getFormula(),b.getFormula()); break;}
            // Same scheme as the universal quantifier: bound variables first, then the body.
            case 6: { Exists a=(Exists)formula1; Exists b=(Exists)formula2;
					compare=Comparisons.compareSequences(
										a.getBoundVariables(),
										b.getBoundVariables(),
										VariableNameComparator.INSTANCE); if (compare!=0) return compare;
					compare=compare(a.getFormula(),b.getFormula()); break;}
			case 7: { Implication a=(Implication)formula1; Implication b=(Implication)formula2;
					// The antecedent decides; the consequent is compared only when the antecedents
					// tie.
					compare=compare(a.getAntecedent(),b.getAntecedent()); if (compare!=0) return compare;
					compare=compare(a.getConsequent(),b.getConsequent()); break;}
			case 8: { Equivalence a=(Equivalence)formula1; Equivalence b=(Equivalence)formula2;
					compare=compare(a.getFormula1(),b.getFormula1()); if (compare!=0) return compare;
					compare=compare(a.getFormula2(),b.getFormula2()); break;}
			// The object term goes to compareTermStructure, which expects both terms present,
			// while instanceOf and subClassOf go through compareTerms, where a missing term sorts
			// first.
			case 9: { FMolecule m1=(FMolecule)formula1; FMolecule m2=(FMolecule)formula2;
					compare=compareTermStructure(m1.getObject(),m2.getObject()); if (compare!=0) return compare;
					compare=compareTerms(m1.getInstanceOf(),m2.getInstanceOf()); if (compare!=0) return compare;
					compare=compareTerms(m1.getSubClassOf(),m2.getSubClassOf()); if (compare!=0) return compare;
					// The method-call count decides before the calls themselves, which are then
					// compared pairwise by position.
					compare=m1.getNumberOfMethodCalls()-m2.getNumberOfMethodCalls(); if (compare!=0) return compare;
					for (int i=0;i<m1.getNumberOfMethodCalls();i++) { compare=compareMethodCalls(m1.getMethodCall(i),m2.getMethodCall(i)); if (compare!=0) return compare; }
					compare=0; break;}
			// A kind outside 0 to 9 is reported with a message assembled from the static strings
			// around the kind number.
			default: throw new IllegalStateException(strings[1]+uKind+strings[0]);
		}

		if (compare!=0) return compare;
		else {
			// Axiom IDs break structural ties: a formula without an ID sorts before one with an
			// ID, and two missing IDs count as equal.
			if (formula1.getAxiomID()==null) {
				if (formula2.getAxiomID()==null) return 0;
				else return -1;
			} else {
				if (formula2.getAxiomID()==null) return 1;
				else return TypeRankComparator.INSTANCE.compare(formula1.getAxiomID(),formula2.getAxiomID());
			}
		}
		
	}
	
	protected int kindOf(Formula formula) {
		// The visitor's result is cast to Integer and unboxed into the kind number that compare
		// switches on.
		return (Integer)formula.accept(FormulaTypeVisitor.instance);
	}
	
	/**
	 * Keys in order: call type ordinal, method name, argument count, each argument, result count,
	 * then each result term together with its optional result molecule.
	 */
	protected int compareMethodCalls(FMethodCall fMethodCall1,FMethodCall fMethodCall2) {
		int compare=fMethodCall1.getType().ordinal()-fMethodCall2.getType().ordinal(); if (compare!=0) return compare;
        compare=compareTermStructure(fMethodCall1.getMethodName(),fMethodCall2.getMethodName()); if(compare!=0) return compare;
        compare=fMethodCall1.getNumberOfArguments()-fMethodCall2.getNumberOfArguments(); if (compare!=0) return compare;
        for (int j=0;j<fMethodCall1.getNumberOfArguments();j++) { compare=compareTermStructure(fMethodCall1.getArgument(j),fMethodCall2.getArgument(j)); if (compare!=0) return compare; }
        compare=fMethodCall1.getNumberOfResults()-fMethodCall2.getNumberOfResults(); if (compare!=0) return compare;
        for (int j=0;j<fMethodCall1.getNumberOfResults();j++) { 
            compare=compareTermStructure(fMethodCall1.getResultTerm(j),fMethodCall2.getResultTerm(j));
            if (compare!=0) return compare;
            // A missing result molecule sorts before a present one; two present molecules are
            // compared recursively through compare.
            FMolecule molecule1=fMethodCall1.getResultFMolecule(j),molecule2=fMethodCall2.getResultFMolecule(j);
            if (molecule1==null) {
                if  (molecule2!=null) return -1;
            } else if (molecule2==null) {
                return 1;
            } else {
                compare=compare(molecule1,molecule2);
                if (compare!=0) return compare;
            }
        }
        return 0;
    }

    protected int compareLiterals(Literal literal1,Literal literal2) {
        // A positive literal sorts before a negative one whatever its predicate.
        if (literal1.isPositive()!=literal2.isPositive()) return literal1.isPositive() ? -1 : 1;
        int compare=comparePredicates(literal1.getPredicate(),literal2.getPredicate());
        if (compare!=0) return compare;
        // Arguments are walked with the first literal's arity, and this point is reached only
        // after the predicates compared equal.
        for (int i=0,n=literal1.getArity();i<n;i++) {
            compare=compareTermStructure(literal1.getArgument(i),literal2.getArgument(i));
            if (compare!=0) return compare;
        }
        return 0;
    }

    protected int termKind(Term term) {
        // Variables rank before constants, and every other term is ranked 2 and treated as a
        // FunctionalTerm by compareTermStructure.
        if (term instanceof Variable) return 0; else if (term instanceof Constant) return 1; else return 2;
    }

    /**
     * A null-tolerant wrapper: null sorts before non-null, and two nulls are equal.
     */
    protected int compareTerms(Term term1,Term term2) {
        if (term1==null) {
            if (term2==null) { return 0; } else return -1;
        } else {
            if (term2==null) return 1; else return compareTermStructure(term1,term2);
        }
    }

    protected int compareTermStructure(Term term1,Term term2) {
        int compare;
        int kind1=termKind(term1);
        int kind2=termKind(term2);
        if (kind1!=kind2) return kind1-kind2;
        switch (kind1) {
            case 0:
                // Variables are ordered lexicographically by their name strings.
                compare=((Variable)term1).getVariableName().compareTo(((Variable)term2).getVariableName());
                return compare;
            case 1:
                compare=TypeRankComparator.INSTANCE.compare(((Constant)term1).getValue(),((Constant)term2).getValue());
                    return compare;
            default: {
                FunctionalTerm u=(FunctionalTerm)term1;
                FunctionalTerm v=(FunctionalTerm)term2;
                // Functional terms compare by function symbol, then arity, then arguments.
                compare=TypeRankComparator.INSTANCE.compare(u.getFunctionSymbol(),v.getFunctionSymbol());
                if (compare!=0) return compare;
                compare=u.getArity()-v.getArity();
                // The loop runs only while compare is 0, so it stops at the first differing
                // argument; f(a,b) against f(a) gives an arity difference of 2-1 = 1, and no
                // arguments are read.
                for (int i=0;compare==0 && i<u.getArity();compare=compareTermStructure(u.getArgument(i),v.getArgument(i)),i++);
                    return compare;
            }
        }
    }

    protected int comparePredicates(Predicate predicate1,Predicate predicate2) {
        int kind1=predicateKind(predicate1);
        int kind2=predicateKind(predicate2);
        if (kind1!=kind2) return kind1-kind2;
        switch (kind1) {
            case 0: {
                // Predicate symbols compare by URI and then by arity; the same URI with arities 2
                // and 3 gives 2-3 = -1.
                int compare=((PredicateSymbol)predicate1).getURI().compareTo(((PredicateSymbol)predicate2).getURI());
                if (compare!=0) return compare;
                return predicate1.getArity()-predicate2.getArity();
            }
            case 1:
                // Entities, descriptions and data ranges are handed to their own dedicated
                // comparators.
                return EntityComparator.INSTANCE.compare((Entity)predicate1,(Entity)predicate2);
            case 2:
                return DescriptionComparator.ORDER.compare((Description)predicate1,(Description)predicate2);
            default:
                return DataRangeComparator.INSTANCE.compare((DataRange)predicate1,(DataRange)predicate2);
        }
    }

    protected int predicateKind(Predicate predicate) {
        // The kind order is PredicateSymbol, Entity, Description, DataRange; any other predicate
        // type throws IllegalStateException.
        if (predicate instanceof PredicateSymbol) return 0;
        else if (predicate instanceof Entity) return 1;
        else if (predicate instanceof Description) return 2;
        else if (predicate instanceof DataRange) return 3;
        else throw new IllegalStateException(strings[2]);
    }

    /**
     * Message fragments for the two IllegalStateException cases, filled once by the static
     * initializer.
     */
    private static String[] strings;
    static {
        String[] _strings=new String[3];
        _strings[0]=decode("");
        _strings[1]=decode("");
        _strings[2]=decode("");
        strings=_strings;
    }

    // the message texts are stored XOR-masked with a repeating five-value key
    private static String decode(String text) {
        char[] next=text.toCharArray();
        for (int i=0;i<next.length;i++) {
            int key;
            switch (i%5) {
                case 0: key=10; break;
                case 1: key=40; break;
                case 2: key=98; break;
                case 3: key=39; break;
                default: key=52; break;
            }
            next[i]=(char)(next[i]^key);
        }
        // Interning lets identical message texts share one instance.
        return new String(next).intern();
    }

}
