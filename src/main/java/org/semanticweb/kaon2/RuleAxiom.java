/*
 * Evaluates a set of rules to a fixpoint. The constructor builds one EvaluationRound per rule, and
 * each round gets the union of the literals of all the rules. execute repeats passes over all
 * rounds until a pass leaves changed false. It reports the start, each finished pass and the end
 * to an optional listener. The set-level evaluator joins each pass only when the equality
 * predicate occurs among the literals.
 */
package org.semanticweb.kaon2;

import java.util.HashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Rule;

public class RuleAxiom implements Listener {
    protected final RuleVisitor listener;
    protected RuleSetEvaluator ruleSetEvaluator;
    protected final EvaluationRound[] evaluators;
    protected int iteration;
    protected boolean changed;

    protected static final int PHASE_START=0;
    protected static final int PHASE_RUN=1;
    protected static final int PHASE_STOP=2;
    protected static final int PHASE_RESET=PHASE_RUN;

    public static boolean stopped;
    public static boolean guard;

    public RuleAxiom(RuleVisitor listener,InterruptFlag interruptFlag,BindingContext queryContext,PredicateTableResolver dependency,Bound[] bounds,Stratum stratum,TableCache index,OntologyIndex ontologyIndex,RuleSetEvaluator ruleSetEvaluator,QueryOptions queryOptions,TupleComparator tupleComparator,PredicateNodeRegistry nodeMarker,PredicateNodeRegistry bottomUpFirst,PredicateNodeRegistry bottomUpSecond,RuleNode ruleNode,Set<Rule> rules) throws KAON2Exception {
        this.listener=listener;

        // Union of the literals of every rule, shared by all rounds rather than each round seeing
        // only its own rule.
        Set all=new HashSet();
        for (Rule rule : rules) {
            all.addAll(ruleNode.getLiterals(rule));
        }

        this.evaluators=new EvaluationRound[rules.size()];
        int pointer=0;
        for (Rule rule : rules) {
            this.evaluators[pointer++]=new EvaluationRound(this,interruptFlag,queryContext,ontologyIndex,dependency,bounds,stratum,nodeMarker,bottomUpFirst,bottomUpSecond,all,index,ruleNode,tupleComparator,ruleSetEvaluator!=null ? ruleSetEvaluator.getState() : null,queryOptions,rule);
        }

        if (all.contains(PredicateRegistry.EQUALITY)) {
            this.ruleSetEvaluator=ruleSetEvaluator;
        } else {
            this.ruleSetEvaluator=null;
        }
    }

    public void execute() throws KAON2Exception {
        this.iteration=0;
        if (this.listener!=null)
            this.listener.visitObjectAxiom((Listener)this);
        // Set to true so that the loop runs at least once. Each pass clears it first, so the loop
        // stops after a pass in which nothing set it again. In the code shown, only the set-level
        // evaluator reporting a change sets it, and each round receives this object when it is
        // constructed.
        this.changed=true;
        while (this.changed) {
            this.changed=false;
            for (int i=0;i<this.evaluators.length;i++) {
                this.evaluators[i].evaluate();
            }
            if (this.ruleSetEvaluator!=null) {
                if (this.ruleSetEvaluator.evaluate()) {
                    this.changed=true;
                }
            }
            // Counts completed passes and restarts at 0 on each execute.
            this.iteration++;
            if (this.listener!=null)
                this.listener.visitRule(this);
        }
        if (this.listener!=null)
            this.listener.visitDataAxiom(this);
    }

    public void accept(Event event) {
        event.visit(this);
    }

    public EvaluationRound[] getEvaluators() {
        return this.evaluators;
    }

    public int getIteration() {
        return this.iteration;
    }

    /**
     * Resets every round but leaves iteration and changed as they are.
     */
    public void reset() {
        for (EvaluationRound evaluator : this.evaluators) {
            evaluator.reset();
        }
    }
}
