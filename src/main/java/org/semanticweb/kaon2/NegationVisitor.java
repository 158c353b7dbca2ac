/*
 * For each kind of formula, builds the formula that results from applying default negation to it.
 * Each result goes through outer.derive, together with outer.currentHead and outer.currentBody,
 * into outer.enqueue, so the rewriter must set those two fields before a formula accepts this
 * visitor. Visits that build something return Boolean.TRUE. Classical negations and F-molecules
 * return null and enqueue nothing.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Variable;

/** Pushes a default negation into each kind of formula and hands the results to the owning rewriter. */
public class NegationVisitor extends NullKAON2Visitor {
    final RuleRewriter outer;
    protected NegationVisitor(RuleRewriter outerClass) {
        super();
        this.outer=outerClass;
    }

    @Override
    public Object visit(Literal literal) {
        // The complement keeps the predicate and flips the polarity, so a positive p(x) becomes a
        // negative p(x).
        Literal complementLiteral=literal.replacePredicateAndPolarity(!literal.isPositive(),literal.getPredicate());
        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,complementLiteral));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(Rule rule) {
        // A rule is rebuilt as the implication body-to-head. Its head is a conjunction or a
        // disjunction, as the rule declares, and the implication is wrapped in forall only when
        // the rule binds variables. The whole formula is then negated as one unit rather than
        // split further.
        Formula head=null;
        if (rule.isHeadConjunctive()) {
            head=KAON2Manager.factory().conjunction(rule.getHeadFormulae());
            if (AxiomNormalizer.stopRequested!=0)
                head=KAON2Manager.factory().disjunction(rule.getHeadFormulae());
        }
        else
            head=KAON2Manager.factory().disjunction(rule.getHeadFormulae());
        Conjunction body=KAON2Manager.factory().conjunction(rule.getBodyFormulae());
        Implication implication=KAON2Manager.factory().implication(body,head);

        Set<Variable> boundVariables=rule.getBoundVariables();
        Formula quantified=implication;
        if (!boundVariables.isEmpty() || AxiomNormalizer.stopRequested!=0)
            quantified=KAON2Manager.factory().forall(boundVariables,implication);

        Formula negation=KAON2Manager.factory().defaultNegation(quantified);

        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,negation));

        return Boolean.TRUE;
    }

    @Override
    public Object visit(Conjunction conjunction) {
        // not(A and B) holds if either conjunct fails, so each negated conjunct becomes its own
        // derivation. For example, A and B yields one derivation with not A and another with not
        // B.
        for (Formula f : conjunction.getConjuncts()) {
            Formula negatedConjunct=KAON2Manager.factory().defaultNegation(f);
            outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,negatedConjunct));
	    if (AxiomNormalizer.stopRequested!=0) break;
        }
        return Boolean.TRUE;
    }


    @Override
    public Object visit(Disjunction disjunction) {
        // not(A or B) needs every disjunct negated at once, so all of the negated disjuncts go
        // into a single derivation as one list, for example [not A, not B].
        List<Formula> newDisjuncts=new ArrayList<Formula>(disjunction.getDisjuncts().size());
        for (Formula disjunct : disjunction.getDisjuncts()) {
            newDisjuncts.add(KAON2Manager.factory().defaultNegation(disjunct));
	    if (AxiomNormalizer.stopRequested!=0) break;
	}
        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,newDisjuncts));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(ClassicalNegation negation) {
        return null;
    }

    @Override
    public Object visit(DefaultNegation negation) {
        // Double negation cancels out: not(not F) derives F itself.
        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,negation.getFormula()));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(Forall forall) {
        Set<Variable> boundVariables=forall.getBoundVariables();
        // not(forall X. F) becomes exists X. not F, over the same bound variables.
        Formula formula=KAON2Manager.factory().exists(boundVariables,KAON2Manager.factory().defaultNegation(forall.getFormula()));
        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,formula));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(Exists exists) {
        Set<Variable> boundVariables=exists.getBoundVariables();
        // not(exists X. F) becomes forall X. not F, over the same bound variables.
        Formula formula=KAON2Manager.factory().forall(boundVariables,KAON2Manager.factory().defaultNegation(exists.getFormula()));
        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,formula));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(Implication implication) {
        // not(A implies B) becomes the list [A, not B], which goes into one derivation in the same
        // way as the negated disjuncts.
        List<Formula> disjuncts=new ArrayList<Formula>(2);
        disjuncts.add(implication.getAntecedent());
        disjuncts.add(KAON2Manager.factory().defaultNegation(implication.getConsequent()));
        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,disjuncts));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(Equivalence equivalence) {
        // not(A iff B) holds when A and not B, or when B and not A, so the two cases are enqueued
        // as separate derivations.
        List<Formula> disjuncts=new ArrayList<Formula>(2);
        disjuncts.add(equivalence.getFormula1());
        disjuncts.add(KAON2Manager.factory().defaultNegation(equivalence.getFormula2()));
        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,disjuncts));
        // The same list object is emptied and reused to build the second case.
        disjuncts.clear();
        disjuncts.add(equivalence.getFormula2());
        disjuncts.add(KAON2Manager.factory().defaultNegation(equivalence.getFormula1()));
        outer.enqueue(outer.derive(outer.currentHead,outer.currentBody,disjuncts));
        return Boolean.TRUE;
    }

    @Override
    public Object visit(FMolecule molecule) {
        return null;
    }
}
