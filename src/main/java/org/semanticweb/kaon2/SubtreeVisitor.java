/*
 * Walks the whole tree of elements below a visited KAON2 object. Each visit method calls
 * accept(this) on the object's parts in a fixed order, so a subclass that overrides a visit method
 * also receives every nested occurrence of that kind. Axiom visits first pass the axiom's
 * annotations through visitAxiomAnnotations and then visit the axiom's own parts. Loops over child
 * collections check the shared count field and end once it is nonzero. Some of these loops return
 * at that point and skip everything after them, while others break and still visit the parts that
 * follow. Every visit returns null.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Entity;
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
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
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
import org.semanticweb.kaon2.api.owl.axioms.OWLAxiom;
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
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.DatatypeRestriction;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.InverseObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectPropertyExpression;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * A visitor for iterating over the elements of the subtree whose root is the KAON2 element
 * that other visitors get called on.
 * All that is needed for visitor the subtree of a KAON2 element is to extend this class and
 * to add an action in the <code>visit</code> method of all callable KAON2 elements.
 *
 */
public class SubtreeVisitor extends NullKAON2Visitor  {

    /**
     * Descends into the wrapped property, so the property under an inverse is reached too.
     */
    public Object visit(InverseObjectProperty o) {
        o.getObjectProperty().accept(this);
        return null;
    }

    /**
     * Distinguished variables come first; the loop breaks instead of returning, so the formula is
     * visited even when count is nonzero.
     */
    public Object visit(QueryDefinition o) {
        for(Variable v:o.getDistinguishedVariables()) {
            v.accept(this);
            if(count != 0) break;
        }
        o.getFormula().accept(this);
        return null;
    }

    /**
     * Arguments are visited from index 0 up to arity-1, and returning on a nonzero count skips the
     * rest; an arity of zero visits nothing.
     */
    public Object visit(FunctionalTerm o) {
        for(int i = 0; i < o.getArity(); i++) {
            o.getArgument(i).accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * The predicate is visited before any argument, even when count is already nonzero.
     */
    public Object visit(Literal o) {
        o.getPredicate().accept(this);
        for(int i = 0; i < o.getArity(); i++) {
            o.getArgument(i).accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    public Object visit(Rule o) {
        // count is copied once, so both loops test the value seen on entry and changes made while
        // visiting do not end them. With a nonzero stop, each loop visits only its first formula:
        // given 3 head and 2 body formulas, only head 0 and body 0 are visited.
        int stop = count;
        for(int i = 0; i < o.getHeadLength(); i++) {
            o.getHeadFormula(i).accept(this);
            if(stop != 0) break;
        }
        // Body formulas are visited after all head formulas.
        for(int i = 0; i < o.getBodyLength(); i++) {
            o.getBodyFormula(i).accept(this);
            if(stop != 0) break;
        }
        return null;
    }

    /**
     * Conjuncts are visited in the collection's order, and a nonzero count skips the remaining
     * ones.
     */
    public Object visit(Conjunction o) {
        for(Formula f:o.getConjuncts()) {
            f.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * Disjuncts follow the same early-return rule as conjuncts.
     */
    public Object visit(Disjunction o) {
        for(Formula f:o.getDisjuncts()) {
            f.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * Only the negated formula is visited.
     */
    public Object visit(ClassicalNegation o) {
        o.getFormula().accept(this);
        return null;
    }

    /**
     * Only the inner formula is visited.
     */
    public Object visit(DefaultNegation o) {
        o.getFormula().accept(this);
        return null;
    }

    /**
     * Bound variables come before the formula; break rather than return keeps the formula visit.
     */
    public Object visit(Forall o) {
        for(Variable v:o.getBoundVariables()) {
            v.accept(this);
            if(count != 0) break;
        }
        o.getFormula().accept(this);
        return null;
    }

    /**
     * Follows the same order as Forall: variables first, then the formula regardless of count.
     */
    public Object visit(Exists o) {
        for(Variable v:o.getBoundVariables()) {
            v.accept(this);
            if(count != 0) break;
        }
        o.getFormula().accept(this);
        return null;
    }

    /**
     * The antecedent is always visited before the consequent; count is not consulted.
     */
    public Object visit(Implication o) {
        o.getAntecedent().accept(this);
        o.getConsequent().accept(this);
        return null;
    }

    /**
     * Both sides are visited in order, with no count check.
     */
    public Object visit(Equivalence o) {
        o.getFormula1().accept(this);
        o.getFormula2().accept(this);
        return null;
    }

    /**
     * The object is always visited. The subclass and instance-of parts are optional and are
     * skipped when null.
     */
    public Object visit(FMolecule o) {
        o.getObject().accept(this);
        if(o.getSubClassOf() != null) o.getSubClassOf().accept(this);
        if(o.getInstanceOf() != null) o.getInstanceOf().accept(this);
        // Method calls are visited in index order, and a nonzero count skips the remaining calls.
        for(int i = 0; i < o.getNumberOfMethodCalls(); i++) {
            o.getMethodCall(i).accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    public Object visit(FMethodCall o) {
        // Like Rule, this takes a copy of count at entry, so the loops below test the entry value
        // rather than updates made during visiting. The method name is visited unconditionally.
        int stop = count;
        o.getMethodName().accept(this);
        for(int i = 0; i < o.getNumberOfArguments(); i++) {
            o.getArgument(i).accept(this);
            if(stop != 0) break;
        }
        // For each result index, the molecule form is visited when present; otherwise the result
        // term is visited instead.
        for(int i = 0; i < o.getNumberOfResults(); i++) {
            FMolecule res = o.getResultFMolecule(i);
            if(res != null) {
                res.accept(this);
                if(stop != 0) o.getResultTerm(i);
            } else {
                o.getResultTerm(i).accept(this);
            }
            // A nonzero entry count limits the results loop to index 0.
            if(stop != 0) break;
        }
        return null;
    }

    public Object visit(DataNot o) {
        o.getDataRange().accept(this);
        return null;
    }

    /**
     * Each literal constant is visited, and a nonzero count skips the rest.
     */
    public Object visit(DataOneOf o) {
        for(Constant c:o.getLiteralValues()) {
            c.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * Data properties come first; break keeps the data range visit even when count is nonzero.
     */
    public Object visit(DataAll o) {
        for(DataPropertyExpression op:o.getDataProperties()) {
            op.accept(this);
            if(count != 0) break;
        }
        o.getDataRange().accept(this);
        return null;
    }

    /**
     * Has the same shape as DataAll: properties, then the range unconditionally.
     */
    public Object visit(DataSome o) {
        for(DataPropertyExpression op:o.getDataProperties()) {
            op.accept(this);
            if(count != 0) break;
        }
        o.getDataRange().accept(this);
        return null;
    }

    /**
     * Only the data property is visited here.
     */
    public Object visit(DataCardinality o) {
        o.getDataProperty().accept(this);
        return null;
    }

    /**
     * The property is visited before the literal value.
     */
    public Object visit(DataHasValue o) {
        o.getDataProperty().accept(this);
        o.getLiteralValue().accept(this);
        return null;
    }

    /**
     * Only the data range is visited.
     */
    public Object visit(DatatypeRestriction o) {
        o.getDataRange().accept(this);
        return null;
    }

    /**
     * The property is visited before the description, with no count check.
     */
    public Object visit(ObjectAll o) {
        o.getObjectProperty().accept(this);
        o.getDescription().accept(this);
        return null;
    }

    public Object visit(ObjectSome o) {
        o.getObjectProperty().accept(this);
        o.getDescription().accept(this);
        return null;
    }

    /**
     * Only the property is visited, since there is no description to descend into.
     */
    public Object visit(ObjectExistsSelf o) {
        o.getObjectProperty().accept(this);
        return null;
    }

    /**
     * The property is visited before the description.
     */
    public Object visit(ObjectCardinality o) {
        o.getObjectProperty().accept(this);
        o.getDescription().accept(this);
        return null;
    }

    /**
     * Individuals are visited in set order, and a nonzero count skips the rest.
     */
    public Object visit(ObjectOneOf o) {
        for(Individual i:o.getIndividuals()) {
            i.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * The property is visited before the individual.
     */
    public Object visit(ObjectHasValue o) {
        o.getObjectProperty().accept(this);
        o.getIndividual().accept(this);
        return null;
    }

    public Object visit(ObjectNot o) {
        o.getDescription().accept(this);
        return null;
    }

    /**
     * Operand descriptions are visited in order, and a nonzero count skips the rest.
     */
    public Object visit(ObjectOr o) {
        for(Description d:o.getDescriptions()) {
            d.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    public Object visit(ObjectAnd o) {
        for(Description d:o.getDescriptions()) {
            d.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * Annotations come first. visitAxiomAnnotations returns nothing, so an early stop inside it
     * does not prevent the sub and super descriptions from being visited.
     */
    public Object visit(SubClassOf o) {
        visitAxiomAnnotations(o);
        o.getSubDescription().accept(this);
        o.getSuperDescription().accept(this);
        return null;
    }

    /**
     * After the annotations, each description is visited, and a nonzero count skips the remaining
     * ones.
     */
    public Object visit(EquivalentClasses o) {
        visitAxiomAnnotations(o);
        for(Description d:o.getDescriptions()) {
            d.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    public Object visit(DisjointClasses o) {
        visitAxiomAnnotations(o);
        for(Description d:o.getDescriptions()) {
            d.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * The class is visited before the descriptions that make up the union.
     */
    public Object visit(DisjointUnion o) {
        visitAxiomAnnotations(o);
        o.getOWLClass().accept(this);
        for (Description desc : o.getDescriptions()) {
            desc.accept(this);
            if (count != 0)
                return null;

        }
        return null;
    }

    public Object visit(DataPropertyAttribute o) {
        visitAxiomAnnotations(o);
        o.getDataProperty().accept(this);
        return null;
    }

    /**
     * The order is annotations, property, then domain.
     */
    public Object visit(DataPropertyDomain o) {
        visitAxiomAnnotations(o);
        o.getDataProperty().accept(this);
        o.getDomain().accept(this);
        return null;
    }

    /**
     * The order is annotations, property, then range.
     */
    public Object visit(DataPropertyRange o) {
        visitAxiomAnnotations(o);
        o.getDataProperty().accept(this);
        o.getRange().accept(this);
        return null;
    }

    /**
     * The sub property is visited before the super property.
     */
    public Object visit(SubDataPropertyOf o) {
        visitAxiomAnnotations(o);
        o.getSubDataProperty().accept(this);
        o.getSuperDataProperty().accept(this);
        return null;
    }

    /**
     * Each property is visited after the annotations, and a nonzero count skips the rest.
     */
    public Object visit(EquivalentDataProperties o) {
        visitAxiomAnnotations(o);
        for(DataPropertyExpression op:o.getDataProperties()) {
            op.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    public Object visit(DisjointDataProperties o) {
        visitAxiomAnnotations(o);
        for(DataPropertyExpression op:o.getDataProperties()) {
            op.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    public Object visit(ObjectPropertyAttribute o) {
        visitAxiomAnnotations(o);
        o.getObjectProperty().accept(this);
        return null;
    }

    /**
     * The order is annotations, property, then domain description.
     */
    public Object visit(ObjectPropertyDomain o) {
        visitAxiomAnnotations(o);
        o.getObjectProperty().accept(this);
        o.getDomain().accept(this);
        return null;
    }

    public Object visit(ObjectPropertyRange o) {
        visitAxiomAnnotations(o);
        o.getObjectProperty().accept(this);
        o.getRange().accept(this);
        return null;
    }

    /**
     * The chain of sub properties ends with break, so the super property is still visited when
     * count is nonzero.
     */
    public Object visit(SubObjectPropertyOf o) {
        visitAxiomAnnotations(o);
        for(ObjectPropertyExpression op:o.getSubObjectProperties()) {
            op.accept(this);
            if(count != 0) break;
        }
        o.getSuperObjectProperty().accept(this);
        return null;
    }

    public Object visit(EquivalentObjectProperties o) {
        visitAxiomAnnotations(o);
        for(ObjectPropertyExpression op:o.getObjectProperties()) {
            op.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    public Object visit(DisjointObjectProperties o) {
        visitAxiomAnnotations(o);
        for(ObjectPropertyExpression op:o.getObjectProperties()) {
            op.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * Both properties are visited, first then second.
     */
    public Object visit(InverseObjectProperties o) {
        visitAxiomAnnotations(o);
        o.getFirst().accept(this);
        o.getSecond().accept(this);
        return null;
    }

    /**
     * Annotations come first, then individuals in set order with an early return.
     */
    public Object visit(SameIndividual o) {
        visitAxiomAnnotations(o);
        for(Individual i:o.getIndividuals()) {
            i.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    public Object visit(DifferentIndividuals o) {
        visitAxiomAnnotations(o);
        for(Individual i:o.getIndividuals()) {
            i.accept(this);
            if(count != 0) return null;
        }
        return null;
    }

    /**
     * The order is property, source individual, then target value.
     */
    public Object visit(DataPropertyMember o) {
        visitAxiomAnnotations(o);
        o.getDataProperty().accept(this);
        o.getSourceIndividual().accept(this);
        o.getTargetValue().accept(this);
        return null;
    }

    public Object visit(NegativeDataPropertyMember o) {
        visitAxiomAnnotations(o);
        o.getDataProperty().accept(this);
        o.getSourceIndividual().accept(this);
        o.getTargetValue().accept(this);
        return null;
    }

    /**
     * The order is property, source individual, then target individual.
     */
    public Object visit(ObjectPropertyMember o) {
        visitAxiomAnnotations(o);
        o.getObjectProperty().accept(this);
        o.getSourceIndividual().accept(this);
        o.getTargetIndividual().accept(this);
        return null;
    }

    public Object visit(NegativeObjectPropertyMember o) {
        visitAxiomAnnotations(o);
        o.getObjectProperty().accept(this);
        o.getSourceIndividual().accept(this);
        o.getTargetIndividual().accept(this);
        return null;
    }

    /**
     * The description is visited before the individual.
     */
    public Object visit(ClassMember o) {
        visitAxiomAnnotations(o);
        o.getDescription().accept(this);
        o.getIndividual().accept(this);
        return null;
    }

    /**
     * Only the annotation property and its value are visited.
     */
    public Object visit(AnnotationByConstant o) {
        o.getAnnotationProperty().accept(this);
        o.getAnnotationValue().accept(this);
        return null;
    }

    public Object visit(AnnotationByIndividual o) {
        o.getAnnotationProperty().accept(this);
        o.getAnnotationValue().accept(this);
        return null;
    }

    public Object visit(EntityAnnotation o) {
        // A copy of count is taken before anything is visited. With stop at zero, an Entity or
        // Constant value is visited once by its branch and the method returns, and a value of
        // neither type is visited only by the final call. With stop nonzero, a matching value is
        // visited by its branch and then again by the final call.
        int stop = count;
        visitAxiomAnnotations(o);
        o.getEntity().accept(this);
        o.getAnnotationProperty().accept(this);
        if(o.getAnnotationValue() instanceof Entity) {
            ((Entity)o.getAnnotationValue()).accept(this);
            if(stop == 0) return null;
        }
        if(o.getAnnotationValue() instanceof Constant) {
            o.getAnnotationValue().accept(this);
            if(stop == 0) return null;
        }
        o.getAnnotationValue().accept(this);
        return null;
    }

    /**
     * After the annotations, only the declared entity is visited.
     */
    public Object visit(Declaration o) {
        visitAxiomAnnotations(o);
        o.getEntity().accept(this);
        return null;
    }

    /**
     * Annotations are visited in set order; returning on a nonzero count skips the remaining
     * annotations. Callers then go on to the axiom's own parts.
     */
    protected void visitAxiomAnnotations(OWLAxiom o) {
        if(!o.getAnnotations().isEmpty()) {
            for(Annotation a:o.getAnnotations()) {
                a.accept(this);
                if(count != 0) return;
            }
        }
    }

}
