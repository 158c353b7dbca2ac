package org.semanticweb.kaon2.api.logic;

import java.util.List;
import java.util.Set;

/**
 * A rule: a head and a body, each a sequence of formulas. The head is read as a disjunction
 * unless isHeadConjunctive says it is a conjunction; the body is always a conjunction.
 */
public interface Rule extends Formula {

    /**
     * Read as a disjunction, an empty head is false, so such a rule forbids its body.
     */
    public int getHeadLength();

    /**
     * index runs from 0 to getHeadLength()-1.
     */
    public Formula getHeadFormula(int index);

    /**
     * Returns a fresh copy of the head, so the caller may change the array and pass it to
     * replaceHeadOrBody.
     */
    public Formula[] getHeadFormulae();

    /**
     * The head formula at the index, for callers that know the head holds only literals.
     */
    public Literal getHeadLiteral(int index);

    public int getBodyLength();

    /**
     * index runs from 0 to getBodyLength()-1. An empty body is true, so the head must then hold
     * unconditionally.
     */
    public Formula getBodyFormula(int index);

    /**
     * Returns a fresh copy of the body, as getHeadFormulae does for the head.
     */
    public Formula[] getBodyFormulae();

    /**
     * Like getHeadLiteral, but for callers that know the body holds only literals, such as after
     * normalize.
     */
    public Literal getBodyLiteral(int index);

    public boolean isHeadConjunctive();

    /**
     * The variables of the rule, all of which are universally quantified.
     */
    public Set<Variable> getBoundVariables();

    /**
     * True if the rule holds in every model, so it can be dropped.
     */
    public boolean isTautology();

    /**
     * Returns the rule restricted to the named objects, so that it can be used safely together
     * with description logic axioms.
     */
    public Rule getDLSafeVersion();

    /**
     * Returns an equivalent rule whose head and body contain only literals, or null if nothing
     * is left of the rule.
     */
    public Rule normalize();

    /**
     * Returns a rule with the head or the body replaced; a null argument keeps that part.
     */
    public Rule replaceHeadOrBody(Formula[] head,Formula[] body);

    /**
     * The same as the array form, but taking lists.
     */
    public Rule replaceHeadOrBody(List<? extends Formula> head,List<? extends Formula> body);

    /**
     * Checks whether this rule subsumes the given one, that is, whether the given rule follows
     * from this one by a substitution of this rule's variables.
     */
    public Subsumption subsumes(Rule rule);

    /**
     * How one rule relates to another under subsumption.
     */
    public static enum SubsumptionType {
        /**
         * SUBSUMES means this rule subsumes the other, and EQUIVALENT means each subsumes the
         * other.
         */
        NO_SUBSUMPTION,
        SUBSUMES,
        EQUIVALENT
    }

    /**
     * The outcome of subsumes.
     */
    public static class Subsumption {
        /**
         * This is a public final field, set once by the constructor and read directly.
         */
        public final SubsumptionType m_subsumptionType;

        public Subsumption(SubsumptionType subsumptionType) {
            m_subsumptionType=subsumptionType;
        }
    }

}
