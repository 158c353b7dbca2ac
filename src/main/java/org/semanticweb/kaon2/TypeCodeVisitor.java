/*
 * Maps each kind of axiom to an entry of AxiomTypeCodes.codes through visitor dispatch: calling
 * accept with INSTANCE returns the entry for that axiom's type. Indices 0 to 25 go one to each OWL
 * axiom type. All nine logic constructs here, from Literal through Equivalence, share index 26,
 * and query definitions use 27. The class keeps no state, so one shared instance serves every
 * caller.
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

public class TypeCodeVisitor extends NullKAON2Visitor {

    /**
     * Typed as KAON2Visitor so callers can pass it straight to accept. The returned Object must be
     * cast to whatever type the codes entries have.
     */
    public static final KAON2Visitor INSTANCE = new TypeCodeVisitor();

    /**
     * Each axiom type is tied to its index here, so changing an index gives that type a different
     * entry of codes.
     */
    public Object visit(EntityAnnotation object) {
        return AxiomTypeCodes.codes[0];
    }
    
    public Object visit(Declaration object) {
        return AxiomTypeCodes.codes[1];
    }

    /**
     * The class axioms, SubClassOf through DisjointUnion, take indices 2 to 5.
     */
    public Object visit(SubClassOf object) {
        return AxiomTypeCodes.codes[2];
    }

    public Object visit(EquivalentClasses object) {
        return AxiomTypeCodes.codes[3];
    }

    public Object visit(DisjointClasses object) {
        return AxiomTypeCodes.codes[4];
    }

    public Object visit(DisjointUnion object) {
        return AxiomTypeCodes.codes[5];
    }

    public Object visit(DataPropertyAttribute object) {
        return AxiomTypeCodes.codes[6];
    }
    
    public Object visit(DataPropertyDomain object) {
        return AxiomTypeCodes.codes[7];
    }
    
    public Object visit(DataPropertyRange object) {
        return AxiomTypeCodes.codes[8];
    }
    
    public Object visit(SubDataPropertyOf object) {
        return AxiomTypeCodes.codes[9];
    }

    public Object visit(EquivalentDataProperties object) {
        return AxiomTypeCodes.codes[10];
    }
    
    public Object visit(DisjointDataProperties object) {
        return AxiomTypeCodes.codes[11];
    }

    public Object visit(ObjectPropertyAttribute object) {
        return AxiomTypeCodes.codes[12];
    }
    
    /**
     * Index 13 falls between the object property attribute entry and the domain entry.
     */
    public Object visit(InverseObjectProperties object) {
        return AxiomTypeCodes.codes[13];
    }
    
    public Object visit(ObjectPropertyDomain object) {
        return AxiomTypeCodes.codes[14];
    }
    
    public Object visit(ObjectPropertyRange object) {
        return AxiomTypeCodes.codes[15];
    }

    public Object visit(SubObjectPropertyOf object) {
        return AxiomTypeCodes.codes[16];
    }
    
    public Object visit(EquivalentObjectProperties object) {
        return AxiomTypeCodes.codes[17];
    } 

    public Object visit(DisjointObjectProperties object) {
        return AxiomTypeCodes.codes[18];
    }

    /**
     * Indices 19 to 25 cover assertions about individuals: class membership, positive and negative
     * property values, and sameness and difference.
     */
    public Object visit(ClassMember object) {
        return AxiomTypeCodes.codes[19];
    }

    public Object visit(DataPropertyMember object) {
        return AxiomTypeCodes.codes[20];
    }
    
    public Object visit(NegativeDataPropertyMember object) {
        return AxiomTypeCodes.codes[21];
    }
    
    public Object visit(ObjectPropertyMember object) {
        return AxiomTypeCodes.codes[22];
    }
    
    public Object visit(NegativeObjectPropertyMember object) {
        return AxiomTypeCodes.codes[23];
    }
    
    public Object visit(SameIndividual object) {
        return AxiomTypeCodes.codes[24];
    }
    
    public Object visit(DifferentIndividuals object) {
        return AxiomTypeCodes.codes[25];
    }

    /**
     * Index 26 is shared by all nine logic constructs, so a rule, a lone literal and any
     * connective or quantifier formula all get the same code and cannot be told apart by it.
     */
    public Object visit(Literal object) {
        return AxiomTypeCodes.codes[26];
    }
    
    public Object visit(Rule object) {
        return AxiomTypeCodes.codes[26];
    }

    public Object visit(Conjunction object) {
        return AxiomTypeCodes.codes[26];
    }
    
    public Object visit(Disjunction object) {
        return AxiomTypeCodes.codes[26];
    }

    public Object visit(ClassicalNegation object) {
        return AxiomTypeCodes.codes[26];
    }

    public Object visit(Forall object) {
        return AxiomTypeCodes.codes[26];
    }

    public Object visit(Exists object) {
        return AxiomTypeCodes.codes[26];
    }

    public Object visit(Implication object) {
        return AxiomTypeCodes.codes[26];
    }

    public Object visit(Equivalence object) {
        return AxiomTypeCodes.codes[26];
    }

    /**
     * 27 is the highest index used, so codes needs at least 28 entries or this call throws
     * ArrayIndexOutOfBoundsException.
     */
    public Object visit(QueryDefinition object) {
        return AxiomTypeCodes.codes[27];
    }

}
