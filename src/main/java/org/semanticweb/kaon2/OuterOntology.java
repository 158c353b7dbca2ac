/*
 * Rewrites a collection of axioms into a set in which each rule has been passed through two
 * rewriters until neither of them handles it. Plain formulas are first turned into rules, rules
 * join a work queue, and any other axiom goes straight to the result. The queue is then drained
 * from the front: each rule goes to the head rewriter, then to the rule rewriter, and is kept as
 * it is only when both return false. Both rewriters are given this object, and the queue, result
 * set and counters are per-call state that rewrite sets up and clears, so calls on one object must
 * not overlap.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class OuterOntology implements Rewriter<Axiom, Axiom> {
    /**
     * Both rewriters get this object, so they can reach the queue, the result set and the counters
     * below while rewrite runs.
     */
    protected final HeadRewriter headRewriter = new HeadRewriter(this);
    protected final RuleRewriter ruleRewriter = new RuleRewriter(this);

    /**
     * Work queue of rules still to be rewritten; it is null outside a rewrite call.
     */
    protected List<Rule> pendingRules;
    /**
     * Axioms that need no further rewriting; rewrite returns this set and then sets the field to
     * null in its finally block.
     */
    protected Set<Axiom> result;
    /**
     * Suffix source for renamed variables. It is reset to zero at the start of each rewrite call,
     * so suffixes are unique within one call but repeat across calls.
     */
    protected int variableCounter;
    /** counts the function symbols made for existential quantifiers in rule heads */
    protected int functionCounter;
    /**
     * Reset to zero at the start of each rewrite call; rewrite itself does not read it.
     */
    protected int depth;

    public Collection<Axiom> rewrite(RewriterContext context, Collection<Axiom> axioms) throws KAON2Exception, InterruptedException {
        // The stop flag is read once, here. While it is zero, every axiom is classified and the
        // whole queue is drained.
        int localStopFlag=AxiomNormalizer.stopRequested;
        try {
            pendingRules = new LinkedList<Rule>();
            result = new HashSet<Axiom>();
            variableCounter = 0;
            depth = 0;
            // The cast requires context to be a RewriterContextImpl. The monitor is polled once
            // per axiom and once per queued rule, and it throws InterruptedException when work
            // must stop.
            InterruptFlag monitor = ((RewriterContextImpl)context).getMonitor();

            for (Axiom axiom : axioms) {
                monitor.checkInterrupted();
                classify: {
                    if (axiom instanceof Rule) {
                        pendingRules.add((Rule)axiom);
                        if (localStopFlag == 0) break classify;
                    }
                    if (axiom instanceof Formula) {
                        // A formula becomes a rule built with the shared empty literal array and
                        // is queued like any other rule, so it gets the same head and rule
                        // rewriting.
                        Rule rule = KAON2Manager.factory().rule((Formula)axiom, OuterOntology.EMPTY_LITERALS);
                        pendingRules.add(rule);
                        if (localStopFlag != 0) result.add(axiom);
                    } else {
                        // Axioms that are neither rules nor formulas skip rewriting entirely.
                        result.add(axiom);
                    }
                }
                if (localStopFlag != 0) break;
            }

            // in case of an interrupt InterruptedException is thrown

            while(!pendingRules.isEmpty()) {
                monitor.checkInterrupted();
                // Removing from the front of the LinkedList gives first-in, first-out order.
                Rule rule = pendingRules.remove(0);
                // visitHead is tried first, and visitRule runs only when visitHead returns false.
                // A rule that both decline is final and goes into the result.
                if (!headRewriter.visitHead(rule))
                    if (!ruleRewriter.visitRule(rule))
                        result.add(rule);
                if (localStopFlag != 0) break;
            }
            return result;
        } finally {
            // Doing this in finally also covers an InterruptedException or KAON2Exception, so no
            // queue or result set outlives the call.
            pendingRules = null;
            result = null;
        }
    }

    protected Formula renameFreeVariables(Formula formula) {
        // Each free variable gets a fresh name. For example, with variableCounter at 3, variable x
        // becomes x$3 and the counter moves to 4, so renamed variables never clash within one
        // call.
        Set<Variable> free = formula.getFreeVariables();
        Map<Variable, Term> map = new HashMap<Variable, Term>();
        for (Variable v : free) {
            map.put(v, KAON2Manager.factory().variable(v.getVariableName()+"$"+variableCounter++));
            if (AxiomNormalizer.stopRequested != 0) break;
        }
        return formula.apply(map);
    }

    /**
     * Drops a universal quantifier: its variables are renamed apart from the variables of the rule.
     */
    protected Formula renameVariables(Forall universal) {
        // Bound variables are named the same way as free ones: y and z with the counter at 5
        // become y$5 and z$6. The map is applied to the body only, which drops the quantifier.
        Map<Variable, Term> map = new HashMap<Variable, Term>();
        for (Variable v : universal.getBoundVariables())
            map.put(v, KAON2Manager.factory().variable(v.getVariableName()+"$"+variableCounter++));
        return universal.getFormula().apply(map);
    }

    /**
     * Shared empty array used as the literal list when a plain formula is wrapped into a rule.
     */
    protected static final Literal[] EMPTY_LITERALS = new Literal[] {};
    /**
     * Computed once, when the class is loaded.
     */
    protected static final String constant=decode("".toCharArray());

    /**
     *  Decodes an obfuscated string constant.
     */
    private static String decode(char[] chars) {
        // Each character is XORed in place with one of five fixed keys, chosen by its position
        // modulo 5, and the array is then returned as an interned String. An empty array is
        // returned at once.
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int done;
        if (length == 1) {
            done = 0;
        } else {
            done = 1;
        }
        // done alternates between 1 (check whether every character is done) and 0 (transform the
        // character at index), so each pass of the inner loop handles exactly one character.
        while (true) {
            if (done == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 72;
                            break;
                        case 1:
                            key = 21;
                            break;
                        case 2:
                            key = 20;
                            break;
                        case 3:
                            key = 89;
                            break;
                        default:
                            key = 58;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if (end != 0) {
                        break;
                    }
                    target = buffer;
                    position = end;
                }
                done = 1;
                continue;
            }
            if (end <= index) {
                return new String(buffer).intern();
            }
            done = 0;
        }
    }

}
