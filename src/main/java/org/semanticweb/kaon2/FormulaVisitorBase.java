package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Base class for visitors that rewrite the heads and bodies of rules.
 *
 */
public abstract class FormulaVisitorBase extends NullKAON2Visitor {

    /**
     * The outer ontology.
     */
    final OuterOntology outer;

    /**
     * Predicate name prefix used in a negative context.
     */
    private static final String NEGATIVE_PREFIX = decode("");

    /**
     * Predicate name prefix used in a positive context.
     */
    private static final String POSITIVE_PREFIX = decode("");

    /**
     * Decodes a string stored in encoded form.
     * 
     * @param text
     *            the encoded text
     * @return the decoded text
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 126;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 66;
                    break;
                default:
                    key = 11;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Constructs the visitor.
     * 
     * @param outer
     *            the outer ontology
     */
    protected FormulaVisitorBase(OuterOntology outer) {
        this.outer = outer;
    }

    /**
     * Adds a pending rule.
     * 
     * @param rule
     *            the rule
     */
    protected void addRule(Rule rule) {
        outer.pendingRules.add(rule);
    }
    
    /**
     * Replaces a formula in the head of a rule.
     * 
     * @param rule
     *            the rule
     * @param position
     *            the position of the formula to replace
     * @param replacement
     *            the formula with which to replace the old formula
     * @return a rule with the given formula replaced
     */
    protected Rule replaceHeadFormula(Rule rule, int position, Formula replacement) {
        Formula[] head = rule.getHeadFormulae();
        head[position] = replacement;
        return rule.replaceHeadOrBody(head, null);
    }

    /**
     * Replaces a formula in the head of a rule with several formulas.
     * 
     * @param rule
     *            the rule
     * @param position
     *            the position of the formula to replace
     * @param replacements
     *            the formulas with which to replace the old formula
     * @return a rule with the given formula replaced
     */
    protected Rule replaceHeadFormulas(Rule rule, int position, Collection<Formula> replacements) {
        int stop = AxiomNormalizer.stopRequested;
        Formula[] head = new Formula[rule.getHeadLength() + replacements.size() - 1];
        int destination = 0;
        for (int i = 0; i < position; ++i) {
            head[destination++] = rule.getHeadFormula(i);
            if (stop != 0) { break; }
        }
        for (Formula replacement : replacements) {
            head[destination++] = replacement;
            if (stop != 0) { break; }
        }
        for (int i = position + 1; i < rule.getHeadLength(); ++i) {
            head[destination++] = rule.getHeadFormula(i);
            if (stop != 0) { break; }
        }
        return rule.replaceHeadOrBody(head, null);
    }

    /**
     * Appends a formula to the head of a rule.
     * 
     * @param rule
     *            the rule
     * @param formula
     *            the formula to append
     * @return a rule with the given formula appended
     */
    protected Rule appendHeadFormula(Rule rule, Formula formula) {
        Formula[] head = new Formula[rule.getHeadLength() + 1];
        for (int i = 0; i < rule.getHeadLength(); ++i) {
            head[i] = rule.getHeadFormula(i);
            if (AxiomNormalizer.stopRequested != 0) { break; }
        }
        head[rule.getHeadLength()] = formula;
        return rule.replaceHeadOrBody(head, null);
    }

    /**
     * Removes a formula from the head of a rule.
     * 
     * @param rule
     *            the rule
     * @param position
     *            the position of the formula to remove
     * @return a rule with the given formula removed
     */
    protected Rule removeHeadFormula(Rule rule, int position) {
        int stop = AxiomNormalizer.stopRequested;
        Formula[] head = new Formula[rule.getHeadLength() - 1];
        int destination = 0;
        for (int i = 0; i < position; ++i) {
            head[destination++] = rule.getHeadFormula(i);
            if (stop != 0) { break; }
        }
        for (int i = position + 1; i < rule.getHeadLength(); ++i) {
            head[destination++] = rule.getHeadFormula(i);
            if (stop != 0) { break; }
        }
        return rule.replaceHeadOrBody(head, null);
    }
    
    /**
     * Replaces a formula in the body of a rule.
     * 
     * @param rule
     *            the rule
     * @param position
     *            the position of the formula to replace
     * @param replacement
     *            the formula with which to replace the old formula
     * @return a rule with the given formula replaced
     */
    protected Rule replaceBodyFormula(Rule rule, int position, Formula replacement) {
        Formula[] body = rule.getBodyFormulae();
        body[position] = replacement;
        return rule.replaceHeadOrBody(null, body);
    }

    /**
     * Replaces a formula in the body of a rule with several formulas.
     * 
     * @param rule
     *            the rule
     * @param position
     *            the position of the formula to replace
     * @param replacements
     *            the formulas with which to replace the old formula
     * @return a rule with the given formula replaced
     */
    protected Rule replaceBodyFormulas(Rule rule, int position, Collection<Formula> replacements) {
        int stop = AxiomNormalizer.stopRequested;
        Formula[] body = new Formula[rule.getBodyLength() + replacements.size() - 1];
        int destination = 0;
        for (int i = 0; i < position; ++i) {
            body[destination++] = rule.getBodyFormula(i);
            if (stop != 0) { break; }
        }
        for (Formula replacement : replacements) {
            body[destination++] = replacement;
            if (stop != 0) { break; }
        }
        for (int i = position + 1; i < rule.getBodyLength(); ++i) {
            body[destination++] = rule.getBodyFormula(i);
            if (stop != 0) { break; }
        }
        return rule.replaceHeadOrBody(null, body);
    }

    /**
     * Appends a formula to the body of a rule.
     * 
     * @param rule
     *            the rule
     * @param formula
     *            the formula to append
     * @return a rule with the given formula appended
     */
    protected Rule addBodyFormula(Rule rule, Formula formula) {
        Formula[] body = new Formula[rule.getBodyLength() + 1];
        for (int i = 0; i < rule.getBodyLength(); ++i) {
            body[i] = rule.getBodyFormula(i);
            if (AxiomNormalizer.stopRequested != 0) { break; }
        }
        body[rule.getBodyLength()] = formula;
        return rule.replaceHeadOrBody(null, body);
    }

    /**
     * Removes a formula from the body of a rule.
     * 
     * @param rule
     *            the rule
     * @param position
     *            the position of the formula to remove
     * @return a rule with the given formula removed
     */
    protected Rule removeBodyFormula(Rule rule, int position) {
        int stop = AxiomNormalizer.stopRequested;
        Formula[] body = new Formula[rule.getBodyLength() - 1];
        int destination = 0;
        for (int i = 0; i < position; ++i) {
            body[destination++] = rule.getBodyFormula(i);
            if (stop != 0) { break; }
        }
        for (int i = position + 1; i < rule.getBodyLength(); ++i) {
            body[destination++] = rule.getBodyFormula(i);
            if (stop != 0) { break; }
        }
        return rule.replaceHeadOrBody(null, body);
    }
    
    /**
     * Creates a literal standing for a formula. The predicate name is a prefix
     * followed by the string representation of the formula; the literal has the
     * formula's free variables as arguments -- the order of the arguments is
     * non-deterministic.
     * 
     * @param formula the formula
     * @param positive whether we are in a positive context
     * @return the literal
     */
    protected Literal auxiliaryLiteral(Formula formula, boolean positive) {
        Set<Variable> freeVariables = formula.getFreeVariables();
        Term[] variables = new Term[freeVariables.size()];
        freeVariables.toArray(variables);
        PredicateSymbol predicate = KAON2Manager.factory()
            .predicateSymbol((positive ? POSITIVE_PREFIX : NEGATIVE_PREFIX) + 
                    formula.toString() + "", freeVariables.size());
        return KAON2Manager.factory().literal(true, predicate, variables);
    }

}
